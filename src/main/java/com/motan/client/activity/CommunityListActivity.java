package com.motan.client.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.motan.client.activity3256.R;

import java.util.Map;

import unnamed.HttpUtil;

/** A screen that shows one request's answer in a list under a title bar with back. */
public abstract class CommunityListActivity extends Activity implements View.OnClickListener {
	/** The screen's layout, its list and the text of no answer; a subclass may name its own. */
	int layout = R.layout.community_list_activity;
	int listId = R.id.community_list;
	int failText = R.string.load_error_tv;
	ListView list;
	TextView loadText;
	TextView title;
	/** The answer of load: its data goes to show, an error into the load text. */
	final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			String text = msg.what == 4 ? null : msg.what == 2 ? getString(failText) : (String) msg.obj;
			loadText.setText(text);
			loadText.setVisibility(text == null ? View.GONE : View.VISIBLE);
			if (text == null) {
				show(msg.obj);
			}
			return true;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		list = findViewById(listId);
		loadText = findViewById(R.id.load_tv);
		title = findViewById(R.id.title_text);
		findViewById(R.id.btn_left).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	/** Posts the request on a background thread; its answer goes to the handler. */
	void load(String route, Map<String, String> params) {
		loadText.setText(R.string.load_ing);
		HttpUtil.request(handler, route, params, null);
	}

	abstract void show(Object data);
}

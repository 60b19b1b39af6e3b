package com.motan.client.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.motan.client.activity3256.R;

import java.io.IOException;
import java.util.Map;

import org.json.JSONObject;

import unnamed.HttpUtil;

/** A community screen that shows one request's answer in a list under a title bar with back. */
public abstract class CommunityListActivity extends Activity implements View.OnClickListener {
	ListView list;
	TextView loadText;
	TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community_list_activity);
		list = (ListView) findViewById(R.id.community_list);
		loadText = (TextView) findViewById(R.id.load_tv);
		title = (TextView) findViewById(R.id.title_text);
		findViewById(R.id.btn_left).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	/** Posts the request on a background thread; the data goes to show, an error into the load text. */
	void load(final String route, final Map<String, String> params) {
		loadText.setText(R.string.load_ing);
		new Thread() {
			@Override
			public void run() {
				String error;
				JSONObject answer = null;
				try {
					answer = HttpUtil.post(route, params);
					error = answer.optInt("code") == HttpUtil.CODE_OK ? null : answer.optString("msg");
				} catch (IOException e) {
					error = getString(R.string.load_error_tv);
				}
				final String text = error;
				final Object data = answer == null ? null : answer.opt("data");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadText.setText(text);
						loadText.setVisibility(text == null ? View.GONE : View.VISIBLE);
						if (text == null) {
							show(data);
						}
					}
				});
			}
		}.start();
	}

	abstract void show(Object data);
}

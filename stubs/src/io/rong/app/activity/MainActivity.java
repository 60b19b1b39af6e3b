package io.rong.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import io.rong.app.RongBaseContext;

/**
 * Stand-in for the RongCloud IM SDK's chat screen: shows whether the client is connected.
 */
public class MainActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView view = new TextView(this);
		view.setText(RongBaseContext.getInstance().isConnected() ? "聊天已连接" : "聊天未连接");
		setContentView(view);
	}
}

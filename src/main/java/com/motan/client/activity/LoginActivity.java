/*
 * Logs the user in. onClick checks both fields, disables the button and posts the name and
 * password to the server's "login" on a new thread. The thread turns the answer into a message for
 * the handler, which re-enables the button. The handler then either saves the login and closes
 * with RESULT_OK, or shows a toast and stays.
 */
package com.motan.client.activity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.motan.client.activity3256.R;

import unnamed.PrefsUtil;
import unnamed.HttpUtil;

/**
 * Login with user name and password against the server. A right pair stores the login and
 * returns RESULT_OK; a wrong one shows the server's text and stays.
 */
public class LoginActivity extends Activity implements View.OnClickListener {
	EditText usernameEdit;
	EditText passwordEdit;
	View loginButton;

	/**
	 * Created without a looper, so it runs on the thread that builds the activity, the main
	 * thread, where it may touch views. Code 4 carries the answer's data object, 7 the server's
	 * msg text, and 2 any exception the thread caught; other codes are ignored.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			loginButton.setEnabled(true);
			switch (msg.what) {
			case 4:
				PrefsUtil.saveLogin(LoginActivity.this, (JSONObject) msg.obj);
				setResult(RESULT_OK);
				finish();
				break;
			case 2:
				Toast.makeText(LoginActivity.this, R.string.no_net_and_check, Toast.LENGTH_SHORT).show();
				break;
			case 7:
				Toast.makeText(LoginActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		((TextView) findViewById(R.id.title_text)).setText(R.string.login);
		findViewById(R.id.btn_left).setOnClickListener(this);
		usernameEdit = findViewById(R.id.login_username);
		passwordEdit = findViewById(R.id.login_password);
		loginButton = findViewById(R.id.login_btn);
		loginButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_left) {
			finish();
			return;
		}
		// The name is trimmed but the password is sent exactly as typed, so spaces in a password
		// count.
		final String username = usernameEdit.getText().toString().trim();
		final String password = passwordEdit.getText().toString();
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			Toast.makeText(this, R.string.login_input_hint, Toast.LENGTH_SHORT).show();
			return;
		}
		// Stays disabled until the handler answers, so repeated taps do not start parallel logins.
		loginButton.setEnabled(false);
		new Thread() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("username", username);
				params.put("password", password);
				try {
					JSONObject result = HttpUtil.post("login", params);
					// Any code other than CODE_OK counts as a refusal with the server's text.
					// getJSONObject throws when data is missing, and that lands in the catch as
					// code 2.
					if (result.optInt("code") == HttpUtil.CODE_OK) {
						handler.obtainMessage(4, result.getJSONObject("data")).sendToTarget();
					} else {
						handler.obtainMessage(7, result.optString("msg")).sendToTarget();
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(2);
				}
			}
		}.start();
	}
}

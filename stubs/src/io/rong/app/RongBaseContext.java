package io.rong.app;

import android.content.Context;

/**
 * Stand-in for the RongCloud IM SDK's context (a sign-in/messaging service that can't be had
 * here): connect marks the client connected with the given token; no messages are exchanged.
 */
public class RongBaseContext {
	private static final RongBaseContext instance = new RongBaseContext();
	private String token;

	public static RongBaseContext getInstance() {
		return instance;
	}

	public void connect(Context context, String token) {
		this.token = token;
	}

	public boolean isConnected() {
		return token != null;
	}

	public void disconnect() {
		token = null;
	}
}

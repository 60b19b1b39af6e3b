package com.motan.client.config;

import android.app.Application;

/**
 * The application: holds itself for the code that has no context at hand, and the switches of
 * the optional device features.
 */
public class MotanApplication extends Application {
	private static MotanApplication instance;

	/** Turns voice input off in the forum search. */
	public static boolean voiceSearchDisabled = false;
	/** Turns voice input and location off in the thread and post pages. */
	public static boolean voiceAndLocationDisabled = false;

	public static MotanApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}

package com.motan.client.activity;

import android.app.Activity;
import android.os.Bundle;

import unnamed.JokeFragment;

/** Hosts the jokes list (extra jokeId: the daily joke it starts from). */
public class JokeActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JokeFragment page = new JokeFragment();
		page.initView(this, getIntent().getStringExtra("jokeId"));
		page.loadPage(0);
	}
}

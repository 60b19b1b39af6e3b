/*
 * Shows a forum's sub-forums and thread types. It parses the plateSub and themelist extras from
 * JSON into lists, hands them with the title to a PlateSubPage, and forwards activity results to
 * that page.
 */
package com.motan.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.motan.client.bean.HomeChildren;
import com.motan.client.bean.ThreadType;

import java.util.List;

import unnamed.JsonUtil;
import unnamed.PlateSubPage;

/** A forum's sub-forums (extras title, plateSub, themelist: the lists' JSON text). */
public class PlateSubActivity extends Activity {
	private PlateSubPage page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		List<HomeChildren> subs = JsonUtil.fromJson(getIntent().getStringExtra("plateSub"),
				new TypeToken<List<HomeChildren>>() {}.getType());
		List<ThreadType> types = JsonUtil.fromJson(getIntent().getStringExtra("themelist"),
				new TypeToken<List<ThreadType>>() {}.getType());
		// page is set here in onCreate, before any result can arrive, because onActivityResult
		// forwards to it without a null check.
		page = new PlateSubPage();
		page.init(this, getIntent().getStringExtra("title"), subs, types);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		page.onActivityResult(requestCode, resultCode, data);
	}
}

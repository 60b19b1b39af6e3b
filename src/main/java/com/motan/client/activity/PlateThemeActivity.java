/*
 * Shows a forum's thread types. It parses the plateTheme extra from JSON into a list of ThreadType
 * and hands it, with the title extra, to a new PlateThemePage that the activity does not keep.
 */
package com.motan.client.activity;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.motan.client.bean.ThreadType;

import java.util.List;

import unnamed.JsonUtil;
import unnamed.PlateThemePage;

/** A forum's thread types as tiles (extras title, plateTheme: the list's JSON text). */
public class PlateThemeActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		List<ThreadType> types = JsonUtil.fromJson(getIntent().getStringExtra("plateTheme"),
				new TypeToken<List<ThreadType>>() {}.getType());
		new PlateThemePage().init(this, getIntent().getStringExtra("title"), types);
	}
}

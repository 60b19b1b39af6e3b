/*
 * Shows one sign's daily fortune. onCreate sends the startId extra, default 0, as a string to
 * "horoscope". show sets the title to the answer's name and date and lists luck, colour, number
 * and summary as four text lines.
 */
package com.motan.client.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;

import java.util.Collections;

import org.json.JSONObject;

/** A horoscope sign's fortune of the day (extra startId: 0 aries .. 11 pisces). */
public class StarFortuneActivity extends CommunityListActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		load("horoscope", Collections.singletonMap("startId",
				String.valueOf(getIntent().getIntExtra("startId", 0))));
	}

	@Override
	void show(Object data) {
		JSONObject f = (JSONObject) data;
		title.setText(f.optString("name") + " " + f.optString("date"));
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new String[] {
				"综合运势：" + f.optString("luck"), "幸运颜色：" + f.optString("color"),
				"幸运数字：" + f.optString("number"), f.optString("summary") }));
	}
}

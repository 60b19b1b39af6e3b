/*
 * Lists one plaza picture section. onCreate picks the mark from optionId, reads the section id
 * from the extra named mark plus "_id", and loads "square_images". show fills images from the JSON
 * array and titles the screen. Each row shows a cached bitmap or a placeholder until onImageLoaded
 * redraws the list.
 */
package com.motan.client.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.motan.client.activity3256.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.RemoteImageLoader;
import unnamed.ImageLoaderConstants;
import unnamed.RowsAdapter;

/**
 * The images of one plaza picture section: extras "<mark>_id" of the sections and optionId, the
 * banner's choice (0 jiong, 1 meng).
 */
public class SquareImgListActivity extends CommunityListActivity implements RemoteImageLoader.Callback {
	static final String[] MARKS = { "jiong", "meng" };
	final List<JSONObject> images = new ArrayList<JSONObject>();
	final BaseAdapter adapter = new RowsAdapter<JSONObject>(this, images, R.layout.plaza_mjtj_preview_layout) {
		@Override
		protected void fill(View view, JSONObject image) {
			TextView title = view.findViewById(R.id.item_title);
			title.setVisibility(View.VISIBLE);
			title.setText(image.optString("title"));
			String url = image.optString("imgUrl");
			Bitmap bitmap = RemoteImageLoader.getInstance().loadBitmap(url, url,
					ImageLoaderConstants.ImageDisplayType.TYPE_0, "_square", 0, 0, 0, true,
					SquareImgListActivity.this);
			ImageView imageView = view.findViewById(R.id.mjtj_preview_imageView1);
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			} else {
				imageView.setImageResource(R.drawable.ad_53);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The modulo keeps a non-negative optionId in range. 0 gives "jiong", 1 gives "meng", and
		// 2 wraps to "jiong", so the extra read is jiong_id or meng_id.
		String mark = MARKS[getIntent().getIntExtra("optionId", 0) % MARKS.length];
		list.setAdapter(adapter);
		load("square_images", Collections.singletonMap("id", getIntent().getStringExtra(mark + "_id")));
	}

	@Override
	void show(Object data) {
		JSONArray answer = (JSONArray) data;
		images.clear();
		for (int i = 0; i < answer.length(); i++) {
			images.add(answer.optJSONObject(i));
		}
		// The screen title is the first image's title up to its first space. For example, "Cats
		// 01" gives "Cats".
		title.setText(images.get(0).optString("title").split(" ")[0]);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onImageLoaded(String id, Bitmap bitmap) {
		// Any loaded image redraws the whole list, so fill runs again for each row and asks the
		// loader once more.
		adapter.notifyDataSetChanged();
	}
}

package com.motan.client.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.motan.client.activity3256.R;

import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ImageLoader2;
import unnamed.ImageLoaderConstants;

/**
 * The images of one plaza picture section: extras "<mark>_id" of the sections and optionId, the
 * banner's choice (0 jiong, 1 meng).
 */
public class SquareImgListActivity extends CommunityListActivity implements ImageLoader2.Callback {
	static final String[] MARKS = { "jiong", "meng" };
	JSONArray images = new JSONArray();
	final BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return images.length();
		}

		@Override
		public Object getItem(int position) {
			return images.optJSONObject(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.plaza_mjtj_preview_layout, parent, false);
			}
			JSONObject image = images.optJSONObject(position);
			TextView title = (TextView) view.findViewById(R.id.item_title);
			title.setVisibility(View.VISIBLE);
			title.setText(image.optString("title"));
			String url = image.optString("imgUrl");
			Bitmap bitmap = ImageLoader2.getInstance().loadBitmap(url, url,
					ImageLoaderConstants.ImageDisplayType.TYPE_0, "_square", 0, 0, 0, true,
					SquareImgListActivity.this);
			ImageView imageView = (ImageView) view.findViewById(R.id.mjtj_preview_imageView1);
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			} else {
				imageView.setImageResource(R.drawable.ad_53);
			}
			return view;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String mark = MARKS[getIntent().getIntExtra("optionId", 0) % MARKS.length];
		list.setAdapter(adapter);
		load("square_images", Collections.singletonMap("id", getIntent().getStringExtra(mark + "_id")));
	}

	@Override
	void show(Object data) {
		images = (JSONArray) data;
		title.setText(images.optJSONObject(0).optString("title").split(" ")[0]);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onImageLoaded(String id, Bitmap bitmap) {
		adapter.notifyDataSetChanged();
	}
}

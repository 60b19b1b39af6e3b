package com.motan.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/** A gallery that moves on to the next item by itself every few seconds while it is shown. */
public class AutoScrollGallery extends Gallery implements Runnable {
	static final int INTERVAL = 4000;

	public AutoScrollGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void run() {
		if (getCount() > 1) {
			setSelection(getSelectedItemPosition() + 1, true);
		}
		postDelayed(this, INTERVAL);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		postDelayed(this, INTERVAL);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(this);
		super.onDetachedFromWindow();
	}
}

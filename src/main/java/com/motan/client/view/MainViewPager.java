package com.motan.client.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/** The main screen's pager: a pager inside a page keeps a swipe it can still turn its own way. */
public class MainViewPager extends ViewPager {
	public MainViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		if (v != this && v instanceof ViewPager) {
			int item = ((ViewPager) v).getCurrentItem();
			return dx > 0 ? item > 0 : item < ((ViewPager) v).getAdapter().getCount() - 1;
		}
		return super.canScroll(v, checkV, dx, x, y);
	}
}

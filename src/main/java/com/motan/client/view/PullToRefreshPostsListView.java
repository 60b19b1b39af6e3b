package com.motan.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;

/**
 * A forum's thread list: the pull list whose scroll positions go to its own OnScrollListener,
 * which asks for the next page; a load says whether a page follows.
 */
public class PullToRefreshPostsListView extends PullToRefreshRightListView {
	public interface OnScrollListener {
		void onScroll(int firstVisible, int visibleCount, int totalCount);
	}

	private OnScrollListener scrollListener;

	public PullToRefreshPostsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPostsScrollListener(OnScrollListener l) {
		scrollListener = l;
	}

	public void setPostsAdapter(ListAdapter adapter) {
		setDataAdapter(adapter);
		onDataLoaded();
	}

	public void onLoadMoreComplete(boolean hasMore) {
		if (hasMore) {
			onDataLoaded();
		} else {
			setNoMoreData();
		}
		finishLoading();
	}

	@Override
	public void onScroll(AbsListView view, int first, int visible, int total) {
		if (scrollListener != null) {
			scrollListener.onScroll(first, visible, total);
		}
	}
}

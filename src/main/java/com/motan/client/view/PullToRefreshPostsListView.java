package com.motan.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.motan.client.activity3256.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A forum's thread list: pulling down at the top refreshes (a header row), a footer row loads the
 * next page; scroll positions go to its own OnScrollListener.
 */
public class PullToRefreshPostsListView extends ListView implements AbsListView.OnScrollListener {
	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	public interface OnScrollListener {
		void onScroll(int firstVisible, int visibleCount, int totalCount);
	}

	private static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;
	private final LinearLayout header;
	private final TextView headerText;
	private final TextView footer;
	private final int headerHeight;
	private int state = DONE;
	private float startY = -1;
	private boolean loadingMore = false;
	private String stamp = "";
	private OnRefreshListener refreshListener;
	private OnLoadMoreListener loadMoreListener;
	private OnScrollListener scrollListener;

	public PullToRefreshPostsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headerHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
		header = new LinearLayout(context);
		headerText = new TextView(context);
		headerText.setGravity(Gravity.CENTER);
		header.addView(headerText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
		header.setPadding(0, -headerHeight, 0, 0);
		addHeaderView(header, null, false);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setHeight(headerHeight);
		footer.setText(R.string.posts_more);
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		addFooterView(footer, null, false);
		super.setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener l) {
		refreshListener = l;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener l) {
		loadMoreListener = l;
	}

	public void setOnPostsScrollListener(OnScrollListener l) {
		scrollListener = l;
	}

	public void setPostsAdapter(android.widget.ListAdapter adapter) {
		setAdapter(adapter);
	}

	/** Shows the header as refreshing and asks the listener for page 1. */
	public void startRefresh() {
		setSelection(0);
		state = REFRESHING;
		header.setPadding(0, 0, 0, 0);
		headerText.setText(R.string.posts_refreshing);
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	public void onRefreshComplete() {
		if (state == REFRESHING) {
			stamp = getContext().getString(R.string.posts_refresh_time,
					new SimpleDateFormat("HH:mm").format(new Date()));
		}
		state = DONE;
		header.setPadding(0, -headerHeight, 0, 0);
	}

	/** Asks the listener for the next page unless a load or refresh is under way. */
	public void loadMore() {
		if (loadingMore || state == REFRESHING || loadMoreListener == null) {
			return;
		}
		loadingMore = true;
		footer.setText(R.string.load_ing);
		loadMoreListener.onLoadMore();
	}

	public void onLoadMoreComplete(boolean hasMore) {
		loadingMore = false;
		footer.setText(hasMore ? R.string.posts_more : R.string.posts_last_page);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = atTop() ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (startY < 0 && atTop()) {
				startY = ev.getY();
			}
			int dy = (int) (ev.getY() - startY) / 2;
			if (startY >= 0 && state != REFRESHING && dy > 0) {
				state = dy >= headerHeight ? RELEASE : PULL;
				headerText.setText(getContext().getString(
						state == RELEASE ? R.string.posts_release : R.string.posts_pull) + stamp);
				header.setPadding(0, Math.min(dy, 2 * headerHeight) - headerHeight, 0, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (state == RELEASE) {
				startRefresh();
			} else if (state == PULL) {
				onRefreshComplete();
			}
			startY = -1;
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** The first row is shown whole (the collapsed header has no height). */
	private boolean atTop() {
		return getChildCount() == 0 || getFirstVisiblePosition() <= 1 && getChildAt(0).getTop() >= 0;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int first, int visible, int total) {
		if (scrollListener != null) {
			scrollListener.onScroll(first, visible, total);
		}
	}
}

/*
 * ListView with a pull-down header and a load-more footer: touch handling moves the header through
 * the pull, release and refreshing states and then calls the refresh listener, while onScroll
 * calls the load-more listener once the last row shows. The owner ends each cycle:
 * onRefreshComplete hides the header, and onDataLoaded, setNoMoreData and finishLoading set the
 * footer's text and let loading resume.
 */
package com.motan.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.motan.client.activity3256.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A list that refreshes when pulled down at its top (a header row) and asks for more when its
 * end comes into view (a footer row).
 */
public class PullToRefreshRightListView extends ListView implements AbsListView.OnScrollListener {
	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	/**
	 * DONE means the header is hidden; PULL means it is pulled less than its height; RELEASE means
	 * lifting the finger will refresh; REFRESHING blocks pulling and loading until
	 * onRefreshComplete.
	 */
	private static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;
	private final View header;
	private final TextView tipsText, updatedText, footText;
	private final ProgressBar headProgress, footProgress;
	private final int headerHeight;
	/**
	 * askedFirst and askedTotal remember the scroll position of the last load request, so the same
	 * position does not ask twice.
	 */
	private int state = DONE, askedFirst = -1, askedTotal = -1;
	/**
	 * Y of the touch that began while the first row was showing, or -1 while the pull has no start
	 * point yet.
	 */
	private float startY = -1;
	private boolean pullEnabled = true, loadingMore, noMore, hasData;
	private OnRefreshListener refreshListener;
	private OnLoadMoreListener loadMoreListener;

	public PullToRefreshRightListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		header = inflater.inflate(R.layout.pull_refresh_header, this, false);
		tipsText = header.findViewById(R.id.head_tipsTextView);
		updatedText = header.findViewById(R.id.head_lastUpdatedTextView);
		headProgress = header.findViewById(R.id.head_progressBar);
		// Height of the hidden header: 56 dp, e.g. 168 px at density 3; every pull is measured
		// against it.
		headerHeight = (int) (56 * context.getResources().getDisplayMetrics().density);
		header.setPadding(0, -headerHeight, 0, 0);
		addHeaderView(header, null, false);
		View footer = inflater.inflate(R.layout.load_more_footer, this, false);
		footText = footer.findViewById(R.id.foot_text);
		footProgress = footer.findViewById(R.id.foot_progress);
		addFooterView(footer, null, false);
		// 无数据时头部也要显示
		super.setAdapter(new ArrayAdapter<String>(context, 0));
		super.setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		loadMoreListener = listener;
	}

	public void setPullEnabled(boolean enabled) {
		pullEnabled = enabled;
	}

	public void setDataAdapter(ListAdapter adapter) {
		setAdapter(adapter);
	}

	/** Data is shown: the end of the list may ask for more again. */
	public void onDataLoaded() {
		hasData = true;
		noMore = false;
		// Forgets the last asked total, so the same end position may ask again once new data is
		// shown.
		askedTotal = -1;
		footText.setVisibility(View.VISIBLE);
		footText.setText(R.string.home_load_more);
	}

	/** The end was reached: no more asking. */
	public void setNoMoreData() {
		noMore = true;
		footText.setVisibility(View.VISIBLE);
		footText.setText(R.string.load_over);
	}

	/** Ends the footer's spinner. */
	public void finishLoading() {
		loadingMore = false;
		footProgress.setVisibility(View.GONE);
		// Once the end has been reached, the footer keeps its end text instead of going back to
		// the load-more prompt.
		if (!noMore && hasData) {
			footText.setText(R.string.home_load_more);
		}
	}

	public void onLoadMoreComplete() {
		finishLoading();
	}

	public void onRefreshComplete() {
		state = DONE;
		header.setPadding(0, -headerHeight, 0, 0);
		headProgress.setVisibility(View.GONE);
		tipsText.setText(R.string.pull_down_refresh);
		updatedText.setText(getContext().getString(R.string.lately_refresh)
				+ new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
	}

	/** Shows the header as refreshing at the top and asks the listener to refresh. */
	public void startRefresh() {
		setSelection(0);
		state = REFRESHING;
		header.setPadding(0, 0, 0, 0);
		headProgress.setVisibility(View.VISIBLE);
		tipsText.setText(R.string.refresh_ing);
		// The refresh listener must be set before this public method is called, or the call
		// throws.
		refreshListener.onRefresh();
	}

	/** Asks the listener for more unless a load or a refresh is under way; false when it did not ask. */
	public boolean loadMore() {
		if (loadingMore || loadMoreListener == null || state == REFRESHING) {
			return false;
		}
		loadingMore = true;
		footProgress.setVisibility(View.VISIBLE);
		footText.setText(R.string.load_ing);
		loadMoreListener.onLoadMore();
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 按下时可能落在子项上，起点在这里记下
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!pullEnabled || refreshListener == null || state == REFRESHING) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (startY < 0 && getFirstVisiblePosition() == 0) {
				startY = ev.getY();
			}
			// Half the finger's travel moves the header, e.g. a 240 px drag pulls 120 px; with no
			// start point nothing is pulled.
			int pulled = startY < 0 ? 0 : (int) (ev.getY() - startY) / 2;
			if (pulled > 0) {
				// With a 168 px header, a 240 px drag (120 px pulled) stays PULL, while a drag of
				// 336 px or more reaches RELEASE.
				state = pulled >= headerHeight ? RELEASE : PULL;
				tipsText.setText(state == RELEASE ? R.string.release_to_refresh : R.string.pull_down_refresh);
				header.setPadding(0, pulled - headerHeight, 0, 0);
				return true;
			}
			// Dragging back up ends the pull and hides the header, and the move then goes on as a
			// normal scroll.
			if (state != DONE) {
				state = DONE;
				header.setPadding(0, -headerHeight, 0, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			if (state == RELEASE) {
				startRefresh();
				return true;
			} else if (state == PULL) {
				onRefreshComplete();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScroll(AbsListView view, int first, int visible, int total) {
		// 同一位置失败后不再自动重试，需再次滑到底部
		if (hasData && !noMore && first + visible >= total && (first != askedFirst || total != askedTotal)
				&& loadMore()) {
			// The position is recorded only when a request was really sent, so a refused call can
			// retry from the same position.
			askedFirst = first;
			askedTotal = total;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}

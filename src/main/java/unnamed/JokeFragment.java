/*
 * Shows a paged joke list for one jokeId and loads more pages as the user scrolls to the end.
 * loadPage sends pages 0 and 1 to firstPageHandler and later pages to morePageHandler. The scroll
 * listener compares currentPage with totalPages to decide whether another page exists. initView
 * must run first to set the context, the layout and jokeId.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.motan.client.activity3256.R;
import com.motan.client.bean.JokeDetailBean;

import java.util.List;

public class JokeFragment extends BasePage {
	ListView jokeList;
	int currentPage = 0;
	int totalPages = 0;
	List<JokeDetailBean> jokes = null;
	JokeAdapter jokeAdapter = null;
	ProgressBar titleProgress = null;
	/**
	 * Item count at which the last load was triggered, so each time the list's end is reached only
	 * one load fires.
	 */
	private int lastScrollEnd = 0;
	private String jokeId = null;

	public void loadPage(int page) {
		JokeLoader loader = new JokeLoader(context);
		// Pages below 2 go to the first-page handler, so the retry's page 0 and page 1 share it.
		if (page < 2) {
			loader.loadJokes(firstPageHandler, page, jokeId);
		} else {
			loader.loadJokes(morePageHandler, page, jokeId);
		}
	}

	private Handler firstPageHandler = new JokeFirstPageHandler(this);

	private Handler morePageHandler = new JokeMorePageHandler(this);

	class JokeScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// For example, with 20 items, 12 as the first visible and 8 visible reach the end.
			// Since 20 differs from lastScrollEnd, it is stored, and page currentPage + 1 loads if
			// totalPages is larger. Later scroll events at 20 items do nothing until the list
			// grows. An empty list gives 0 == 0 and loads nothing.
			if (totalItemCount != lastScrollEnd
					&& firstVisibleItem + visibleItemCount == totalItemCount) {
				lastScrollEnd = totalItemCount;
				if (totalPages > currentPage) {
					loadPage(currentPage + 1);
				}
				
			}
		}
	}

	public void initView(Context context, String jokeId) {
		super.attachContext(context);
		this.jokeId = jokeId;
		activity.setContentView(R.layout.joke_activity);
		titleBar = activity.findViewById(R.id.title_bar);
		leftButton = activity.findViewById(R.id.btn_left);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setBackgroundResource(R.drawable.barbut_selector);
		leftButton.setOnClickListener(this);
		titleText = activity.findViewById(R.id.title_text);
		titleText.setText(R.string.joking_everyday);
		jokeList = activity.findViewById(R.id.joke_list);
		jokeList.setOnScrollListener(new JokeScrollListener());
		titleProgress = activity
				.findViewById(R.id.title_bar_progressBar);

		loadLayout = activity.findViewById(R.id.load_layout);
		loadProgress = activity.findViewById(R.id.load_pb);
		loadText = activity.findViewById(R.id.load_tv);
		loadLayout.setOnClickListener(this);
		applyTheme();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_left:
			goBack();
			break;
		case R.id.load_layout:
			// Retries from page 0 through the first-page handler.
			loadPage(0);
			break;
		}
	}
}

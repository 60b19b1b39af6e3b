/*
 * Requests the next page when the list reaches its end, unless a request is already running.
 */
package unnamed;

import com.motan.client.activity3256.R;
import com.motan.client.view.PullToRefreshRightListView;

class HomeLoadMoreListener implements PullToRefreshRightListView.OnLoadMoreListener{
	final HomeFragment	fragment;

	HomeLoadMoreListener(HomeFragment homeFragment) {
		fragment=homeFragment;
	}


	@Override
	public void onLoadMore() {

		if (!fragment.loadingMore) {
			// 没有正在加载更多时
			final int totalPage = Integer.parseInt(fragment.postsData
					.getPageinfo().getTotalPage());
			int currentPageInt = Integer.parseInt(fragment.currentPage);
			// Example: currentPage "2" of total "5" stores "3", requests it with the append flag
			// set, and marks loadingMore; at "5" of "5" the list is told there is no more data.
			if (currentPageInt < totalPage) {
				fragment.currentPage = ""
						+ (currentPageInt + 1);
				fragment.postsLoader.init(fragment.context);
				fragment.postsLoader.loadPosts(fragment.loadMoreHandler,
						fragment.typeKeys.get(fragment.currentType),
						fragment.currentPage, true);
				fragment.loadingMore = true;
			} else {
				fragment.rightListView.setNoMoreData();
				fragment.rightListView.finishLoading();
				fragment.showShortToast(R.string.load_over);
			}
		}

	
	}
}

/*
 * Works only through the fragment's fields: it sets currentPage, replaces postsLoader with the
 * shared instance initialised on the fragment's context, and sends the answer to
 * pullRefreshHandler, with true as the request's last flag.
 */
package unnamed;

import com.motan.client.view.PullToRefreshRightListView;

/** Pull-to-refresh on the home feed: page 1 of the current type again. */
class HomeRefreshListener implements PullToRefreshRightListView.OnRefreshListener {
	final HomeFragment fragment;

	HomeRefreshListener(HomeFragment homeFragment) {
		fragment = homeFragment;
	}

	@Override
	public void onRefresh() {
		fragment.currentPage = "1";
		fragment.postsLoader = PostsLoader.getInstance();
		fragment.postsLoader.init(fragment.context);
		fragment.postsLoader.loadPosts(fragment.pullRefreshHandler,
				fragment.typeKeys.get(fragment.currentType), fragment.currentPage, true);
	}
}

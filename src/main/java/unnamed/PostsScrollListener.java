/*
 * Asks the list to load more once its last row comes into view.
 */
package unnamed;

import com.motan.client.view.PullToRefreshPostsListView;

/** Scrolling to the list's last row asks for the next page. */
class PostsScrollListener implements PullToRefreshPostsListView.OnScrollListener {
    final PostListFragment fragment;

    PostsScrollListener(PostListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScroll(int firstVisible, int visibleCount, int totalCount) {
        // The last row is visible when, e.g., 10 + 8 >= 18; an empty adapter never triggers it.
        if (fragment.adapter != null && fragment.adapter.getCount() > 0
                && firstVisible + visibleCount >= totalCount) {
            fragment.postsListView.loadMore();
        }
    }
}

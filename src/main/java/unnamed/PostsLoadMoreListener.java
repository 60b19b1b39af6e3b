/*
 * Asks PostsLoader for the page after postsData's current one, using the fragment's forum and
 * thread type. Answers go to loadMoreHandler.
 */
package unnamed;

import com.motan.client.view.PullToRefreshPostsListView;

/** Loads the page after the one shown into loadMoreHandler, or marks the list's end. */
class PostsLoadMoreListener implements PullToRefreshPostsListView.OnLoadMoreListener {
    final PostListFragment fragment;

    PostsLoadMoreListener(PostListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore() {
        // With no page info there is no page number to follow, so loading is closed with true and
        // nothing is requested.
        if (fragment.postsData == null || fragment.postsData.getPageinfo() == null) {
            fragment.postsListView.onLoadMoreComplete(true);
            return;
        }
        int now = Integer.parseInt(fragment.postsData.getPageinfo().getNowPage());
        // On the last page, e.g. 3 of 3, it completes with false and sends no request.
        if (now >= Integer.parseInt(fragment.postsData.getPageinfo().getTotalPage())) {
            fragment.postsListView.onLoadMoreComplete(false);
            return;
        }
        fragment.loader = PostsLoader.getInstance();
        // The loader is shared, so its forum is set again before every load.
        fragment.loader.setForum(fragment.context, fragment.fid);
        fragment.loader.load(fragment.loadMoreHandler, String.valueOf(now + 1), fragment.typeId);
    }
}

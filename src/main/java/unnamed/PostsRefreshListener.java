/*
 * Reloads page 1 of the fragment's forum and thread type into refreshHandler.
 */
package unnamed;

import com.motan.client.view.PullToRefreshPostsListView;

/** Pull-to-refresh: reloads page 1 of the forum (and thread type) now shown. */
class PostsRefreshListener implements PullToRefreshPostsListView.OnRefreshListener {
    final PostListFragment fragment;

    PostsRefreshListener(PostListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.loader = PostsLoader.getInstance();
        // The shared loader's forum is reset first, since another caller may have changed it.
        fragment.loader.setForum(fragment.context, fragment.fid);
        fragment.loader.load(fragment.refreshHandler, "1", fragment.typeId);
    }
}

/*
 * Handles the PostsLoader messages of a further-page load for a PostListFragment. Success stores
 * the page as postsData and currentPage, then appends its threads. Every failure toasts and passes
 * true to onLoadMoreComplete, as success does while pages remain, so the shown list is kept.
 * Message 1 and other codes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.motan.client.activity3256.R;
import com.motan.client.bean.PostsDataBean;

/** Results of loading the next page: 4 appends it to the list; failures toast and keep the list. */
class PostsLoadMoreHandler extends Handler {
    final PostListFragment fragment;

    PostsLoadMoreHandler(PostListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 4:
                PostsDataBean page = (PostsDataBean) msg.obj;
                // The next onLoadMore reads its page numbers from this page.
                fragment.postsData = page;
                fragment.currentPage = page.getPageinfo().getNowPage();
                fragment.adapter.addDataList(page.getForumlist());
                // nowPage "2" of totalPage "5" gives true, and "5" of "5" gives false; non-numeric
                // strings throw NumberFormatException.
                fragment.postsListView.onLoadMoreComplete(Integer.parseInt(fragment.currentPage)
                        < Integer.parseInt(page.getPageinfo().getTotalPage()));
                break;
            case 2:
            case 5:
                fragment.postsListView.onLoadMoreComplete(true);
                fragment.showShortToast(R.string.no_net_and_check);
                break;
            case 6:
                fragment.postsListView.onLoadMoreComplete(true);
                fragment.showShortToast(R.string.load_error_tv);
                break;
            case 7:
                fragment.postsListView.onLoadMoreComplete(true);
                fragment.showShortToast((String) msg.obj);
                break;
            case 16:
                fragment.postsListView.onLoadMoreComplete(true);
                fragment.showShortToast(R.string.login_tip);
                break;
        }
    }
}

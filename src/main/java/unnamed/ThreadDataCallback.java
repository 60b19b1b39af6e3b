package unnamed;

import android.view.View;

import com.motan.client.activity3256.R;
import com.motan.client.bean.PostDetialListBean;

/**
 * Shows a loaded page in the panel, or the prompt of a failed load: refreshMode 0 reloads (network),
 * 2 logs in (login needed), 1 leaves the thread (the server's error text).
 */
class ThreadDataCallback implements DataCallback {
    final ThreadDetailPanel fragment;

    ThreadDataCallback(ThreadDetailPanel fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataLoaded(PostDetialListBean data, boolean showPageTip) {
        fragment.hideLoading();
        fragment.centerProgressBar.setVisibility(View.GONE);
        fragment.postDetail = data;
        fragment.currentPage = data.getPageinfo().getNowPage();
        fragment.postAdapter = new PostListAdapter(fragment.context, data.getForummsginfo());
        fragment.postListView.setDetailAdapter(fragment.postAdapter);
        fragment.postListView.setVisibility(View.VISIBLE);
        fragment.updatePageIndicator(showPageTip);
        fragment.updatePageTip();
        // After a reply the last page is reloaded: show its end, where the new post is, or load
        // the page the reply opened.
        String total = data.getPageinfo().getTotalPage();
        if (fragment.scrollToLastPost && !"".equals(total) && !total.equals(fragment.currentPage)) {
            fragment.currentPage = total;
            fragment.reloadCurrentPage();
        } else if (fragment.scrollToLastPost) {
            fragment.scrollToLastPost = false;
            fragment.postListView.setSelection(fragment.postListView.getCount() - 1);
        }
    }

    @Override
    public void onFailure(int what, String text) {
        fragment.hideLoading();
        fragment.centerProgressBar.setVisibility(View.GONE);
        fragment.scrollToLastPost = false;
        if (what == 2) {
            fragment.refreshMode = 0;
            fragment.refreshHintTextView.setText(R.string.no_net_and_check);
            fragment.refreshTextView.setText("点击刷新");
        } else if (what == 16) {
            fragment.refreshMode = 2;
            fragment.refreshHintTextView.setText(R.string.login_tip);
            fragment.refreshTextView.setText(R.string.login);
        } else {
            fragment.refreshMode = 1;
            fragment.refreshHintTextView.setText(text == null || "".equals(text) ? fragment.context.getString(R.string.load_error_tv) : text);
            fragment.refreshTextView.setText(R.string.back_to_the_previous_level);
        }
        fragment.refreshHintTextView.setVisibility(View.VISIBLE);
        fragment.refreshTextView.setVisibility(View.VISIBLE);
    }
}

/*
 * Applies the results of a normal PostsLoader load to the fragment. Message 4 carries a
 * PostsDataBean and fills the list, page number, thread types and sub-forums; the other handled
 * codes are failures. Each failure checks postsData: if nothing is loaded yet, it shows the
 * full-screen prompt and sets loadState so a tap reloads, goes back or logs in; if data is already
 * shown, it only shows a toast and the current list stays.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.motan.client.activity3256.R;
import com.motan.client.bean.PostsDataBean;

class PostsLoadHandler extends Handler {
    final PostListFragment fragment;

    PostsLoadHandler(PostListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
               // Message 1 only shows the loading view; every other handled code hides it.
               this.fragment.showLoading();
                return;
            case 2:
            case 5:
                this.fragment.hideLoading();
                if (this.fragment.postsData == null) {
                    
                    this.fragment.refreshView.setVisibility(View.VISIBLE);
                    this.fragment.refreshView.setText(R.string.no_data_and_click);
                    this.fragment.refreshTextView.setVisibility(View.VISIBLE);
                    this.fragment.refreshTextView.setText(R.string.load_error_tv);
                    // loadState 0 makes a tap on the prompt call loadPosts.
                    this.fragment.loadState = 0;
                    return;
                }
                this.fragment.showShortToast(R.string.no_net_and_check);
                return;
            case 4:
                this.fragment.hideLoading();
                this.fragment.postsData = (PostsDataBean) msg.obj;
                // currentPage comes from the server's page info, not from the page that was
                // requested.
                this.fragment.currentPage = this.fragment.postsData.getPageinfo().getNowPage();
                this.fragment.threadTypes =this.fragment.postsData.getThreadtypes();
                this.fragment.loadPending = false;
                this.fragment.subForumList = this.fragment.postsData.getSubforumlist();
                // Only the first successful load becomes rootPostsData; showForumList sets
                // firstLoad again when it has to fetch the root list itself.
                if (this.fragment.firstLoad) {
                    this.fragment.rootPostsData = this.fragment.postsData;
                    this.fragment.plateName = this.fragment.plateTitle;
                    this.fragment.firstLoad = false;
                }
                // An empty forum list keeps the adapter's previous rows and only shows a toast.
                if (this.fragment.postsData.getForumlist().size() > 0) {
                    // The adapter is created on the first non-empty result; after that it only
                    // receives the new list.
                    if (this.fragment.adapter == null) {
                        this.fragment.adapter = new PostsListAdapter(this.fragment.context,this.fragment.postsData.getForumlist());
                        this.fragment.postsListView.setPostsAdapter(this.fragment.adapter);
                    } else {
                        this.fragment.adapter.setDataList(this.fragment.postsData.getForumlist());
                    }
                    // Scrolls to the top and reverses the hiding done in handleActivityResult.
                    this.fragment.postsListView.setSelection(0);
                    this.fragment.postsListView.setVisibility(View.VISIBLE);
                    return;
                }
                this.fragment.showShortToast(R.string.no_threads_yet);
                return;
            case 6:
                this.fragment.hideLoading();
                if (this.fragment.postsData == null) {
                    this.fragment.refreshView.setVisibility(View.VISIBLE);
                    this.fragment.refreshView.setText(R.string.login);
                    this.fragment.refreshTextView.setVisibility(View.VISIBLE);
                    this.fragment.refreshTextView.setText(R.string.load_error_tv);
                    // loadState 2 makes a tap on the prompt start login with request 201.
                    this.fragment.loadState = 2;
                    return;
                }
                this.fragment.showShortToast(R.string.load_error_tv);
                return;
            case 16:
                this.fragment.hideLoading();
                if (this.fragment.postsData == null) {
                    this.fragment.refreshView.setVisibility(View.VISIBLE);
                    this.fragment.refreshView.setText(R.string.login);
                    this.fragment.refreshTextView.setVisibility(View.VISIBLE);
                    this.fragment.refreshTextView.setText(R.string.login_tip);
                    this.fragment.loadState = 2;
                    return;
                }
                this.fragment.showShortToast(R.string.login_tip);
                return;
            case 7:
                this.fragment.hideLoading();
                // msg.obj holds the message text to show, either on the prompt or in a toast.
                String errMsg = (String) msg.obj;
                if (this.fragment.postsData == null) {
                    this.fragment.refreshView.setVisibility(View.VISIBLE);
                    this.fragment.refreshView.setText(R.string.back_to_the_previous_level);
                    this.fragment.refreshTextView.setVisibility(View.VISIBLE);
                    this.fragment.refreshTextView.setText(errMsg);
                    // loadState 1 makes a tap on the prompt call goBack.
                    this.fragment.loadState = 1;
                    return;
                }
                this.fragment.showShortToast(errMsg);
                return;
            default:
                return;
        }
    }
}

/*
 * Applies the results of a pull-to-refresh to the fragment. Each handled code first ends the list
 * view's refresh, and failures follow the same rule as PostsLoadHandler: the full-screen prompt
 * with a matching loadState if nothing is loaded yet, a toast otherwise. A successful refresh
 * replaces postsData and the adapter's rows and resets currentPage to "1". Unlike a normal load,
 * it leaves threadTypes, subForumList, loadPending and the root cache untouched, and it passes the
 * list to the adapter even when the list is empty.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.motan.client.activity3256.R;
import com.motan.client.bean.PostsDataBean;

class PostsRefreshHandler extends Handler {
    final PostListFragment fragment;

    PostsRefreshHandler(PostListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // The base Handler's handleMessage does nothing, so this call has no effect on the result.
        super.handleMessage(msg);
        switch (msg.what) {
            case 2:
                // Ending the refresh comes before the postsData check so that it happens on both
                // the prompt path and the toast path.
                this.fragment.postsListView.onRefreshComplete();
                if (this.fragment.postsData == null) {
                    
                    this.fragment.refreshView.setVisibility(View.VISIBLE);
                    this.fragment.refreshView.setText(R.string.no_data_and_click);
                    this.fragment.refreshTextView.setVisibility(View.VISIBLE);
                    this.fragment.refreshTextView.setText(R.string.load_error_tv);
                    this.fragment.loadState = 0;
                    return;
                }
                this.fragment.showShortToast(R.string.no_net_and_check);
                return;
            case 5:
                this.fragment.postsListView.onRefreshComplete();
                // As message 2: the prompt's tap reloads.
                if (this.fragment.postsData == null) {
                    
                    this.fragment.refreshView.setVisibility(View.VISIBLE);
                    this.fragment.refreshView.setText(R.string.no_data_and_click);
                    this.fragment.refreshTextView.setVisibility(View.VISIBLE);
                    this.fragment.refreshTextView.setText(R.string.load_error_tv);
                    this.fragment.loadState = 0;
                    return;
                }
                this.fragment.showShortToast(R.string.no_net_and_check);
                return;
            case 4:
                // The fields set by a normal load, such as threadTypes and loadPending, keep their
                // earlier values.
                this.fragment.postsData = (PostsDataBean) msg.obj;
                
                // The page counter is set to "1" here rather than read from the result's page info
                // as a normal load does.
                this.fragment.currentPage = "1";
                // Creates the adapter if no earlier load made one; otherwise the rows are replaced
                // in place.
                if (this.fragment.adapter == null) {
                    this.fragment.adapter = new PostsListAdapter(this.fragment.context,this.fragment.postsData.getForumlist());
                    this.fragment.postsListView.setPostsAdapter(this.fragment.adapter);
                } else {
                    this.fragment.adapter.setDataList(this.fragment.postsData.getForumlist());
                }
                // The refresh ends only after the new rows are in the adapter.
                this.fragment.postsListView.onRefreshComplete();
                return;
            case 6:
                this.fragment.postsListView.onRefreshComplete();
                if (this.fragment.postsData == null) {
                    this.fragment.refreshView.setVisibility(View.VISIBLE);
                    this.fragment.refreshView.setText(R.string.login);
                    this.fragment.refreshTextView.setVisibility(View.VISIBLE);
                    this.fragment.refreshTextView.setText(R.string.load_error_tv);
                    // loadState 2 turns the prompt into a login action using request 201.
                    this.fragment.loadState = 2;
                    return;
                }
                this.fragment.showShortToast(R.string.load_error_tv);
                return;
            case 16:
                this.fragment.postsListView.onRefreshComplete();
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
                this.fragment.postsListView.onRefreshComplete();
                // msg.obj carries the text to show; with nothing loaded, loadState 1 makes a tap
                // on the prompt go back.
                String errMsg = (String) msg.obj;
                if (this.fragment.postsData == null) {
                    this.fragment.refreshView.setVisibility(View.VISIBLE);
                    this.fragment.refreshView.setText(R.string.back_to_the_previous_level);
                    this.fragment.refreshTextView.setVisibility(View.VISIBLE);
                    this.fragment.refreshTextView.setText(errMsg);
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

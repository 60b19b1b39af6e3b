package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.motan.client.bean.PostDetialListBean;

/**
 * A page opened, reloaded or re-ordered; answers to an older request (stamp in arg1) are dropped.
 * A page jumped to shows the page toast from its top, and a failure hides the posts for the prompt.
 */
class PageLoadHandler extends Handler {
    final ThreadDetailPanel fragment;
    final boolean jump;

    PageLoadHandler(ThreadDetailPanel fragment, boolean jump) {
        this.fragment = fragment;
        this.jump = jump;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.arg1 != fragment.requestTimestamp || fragment.pageState == BaseActivityView.PageState.DESTROY) {
            return;
        }
        if (msg.what == 4) {
            fragment.dataCallback.onDataLoaded((PostDetialListBean) msg.obj, jump);
            if (jump) {
                fragment.postListView.setSelection(0);
            }
        } else {
            onFailure(msg);
        }
    }

    void onFailure(Message msg) {
        if (jump) {
            fragment.postListView.setVisibility(View.GONE);
        }
        fragment.dataCallback.onFailure(msg.what, (String) msg.obj);
    }
}

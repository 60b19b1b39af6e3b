package unnamed;

import android.os.Handler;
import android.os.Message;

import com.motan.client.bean.PostDetialListBean;

/** The page chosen in the jump popup: shown with the page toast; a failure shows the prompt. */
class PageJumpHandler extends Handler {
    final ThreadDetailPanel fragment;

    PageJumpHandler(ThreadDetailPanel fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.arg1 != fragment.requestTimestamp || fragment.pageState == BaseActivityView.PageState.DESTROY) {
            return;
        }
        switch (msg.what) {
            case 4:
                fragment.dataCallback.onDataLoaded((PostDetialListBean) msg.obj, true);
                fragment.postListView.setSelection(0);
                break;
            default:
                fragment.postListView.setVisibility(android.view.View.GONE);
                fragment.dataCallback.onFailure(msg.what, (String) msg.obj);
                break;
        }
    }
}

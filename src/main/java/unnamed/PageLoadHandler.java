package unnamed;

import android.os.Handler;
import android.os.Message;

import com.motan.client.bean.PostDetialListBean;

/** A page opened, reloaded or re-ordered; answers to an older request (stamp in arg1) are dropped. */
class PageLoadHandler extends Handler {
    final ThreadDetailPanel fragment;

    PageLoadHandler(ThreadDetailPanel fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.arg1 != fragment.requestTimestamp || fragment.pageState == BaseActivityView.PageState.DESTROY) {
            return;
        }
        switch (msg.what) {
            case 4:
                fragment.dataCallback.onDataLoaded((PostDetialListBean) msg.obj, false);
                break;
            default:
                fragment.dataCallback.onFailure(msg.what, (String) msg.obj);
                break;
        }
    }
}

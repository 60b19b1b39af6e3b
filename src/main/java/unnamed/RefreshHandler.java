package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.motan.client.activity3256.R;
import com.motan.client.bean.PostDetialListBean;

/** The previous or next page from the page bar; on failure the shown page stays. */
class RefreshHandler extends Handler {
    final ThreadDetailPanel fragment;

    RefreshHandler(ThreadDetailPanel fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.arg1 != fragment.requestTimestamp || fragment.pageState == BaseActivityView.PageState.DESTROY) {
            return;
        }
        fragment.centerProgressBar.setVisibility(View.GONE);
        switch (msg.what) {
            case 4:
                fragment.dataCallback.onDataLoaded((PostDetialListBean) msg.obj, true);
                fragment.postListView.setSelection(0);
                return;
            case 2:
                fragment.showShortToast(R.string.no_net_and_check);
                break;
            case 16:
                fragment.showShortToast(R.string.login_tip);
                fragment.startLoginForResult(315);
                break;
            default:
                fragment.showShortToast((String) msg.obj);
                break;
        }
        fragment.currentPage = fragment.postDetail.getPageinfo().getNowPage();
        fragment.postListView.restorePageBar();
    }
}

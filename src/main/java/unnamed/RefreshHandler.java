package unnamed;

import android.os.Message;
import android.view.View;

/** The previous or next page from the page bar, shown from its top; on failure the shown page stays. */
class RefreshHandler extends PageLoadHandler {
    RefreshHandler(ThreadDetailPanel fragment) {
        super(fragment, true);
    }

    @Override
    void onFailure(Message msg) {
        fragment.centerProgressBar.setVisibility(View.GONE);
        ReplySendHandler.showFailure(fragment, msg.what, (String) msg.obj);
        fragment.currentPage = fragment.postDetail.getPageinfo().getNowPage();
        fragment.postListView.restorePageBar();
    }
}

package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.motan.client.activity3256.R;

/**
 * The reply's progress and answer: 1 sending (the loading view), 4 sent (the input clears and the
 * last page reloads), 2 network failure, 16 login needed, else the server's error text.
 */
class ReplySendHandler extends Handler {
    final ThreadDetailPanel fragment;

    ReplySendHandler(ThreadDetailPanel fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            fragment.replyLoadingLayout.setVisibility(View.VISIBLE);
            return;
        }
        fragment.replyLoadingLayout.setVisibility(View.GONE);
        fragment.replyInProgress = false;
        fragment.pageState = BaseActivityView.PageState.FREE;
        fragment.imageSelector.resetSendState();
        if (msg.what == 4) {
            fragment.showShortToast(R.string.send_success);
            fragment.replyTarget = null;
            fragment.replyInput.setText("");
            fragment.replyInput.setHint("快速回复");
            fragment.imageSelector.clear();
            fragment.hideInputPanel();
            fragment.reloadLastPage();
        } else {
            showFailure(fragment, msg.what, msg.obj == null ? fragment.context.getString(R.string.send_fail) : (String) msg.obj);
        }
    }

    /** The toast of a failed answer: 2 network failure, 16 login needed (the login opens), else text. */
    static void showFailure(ThreadDetailPanel fragment, int what, String text) {
        if (what == 2) {
            fragment.showShortToast(R.string.no_net_and_check);
        } else if (what == 16) {
            fragment.showShortToast(R.string.login_tip);
            fragment.startLoginForResult(315);
        } else {
            fragment.showShortToast(text);
        }
    }
}

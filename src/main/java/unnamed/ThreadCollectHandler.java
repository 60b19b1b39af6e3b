/*
 * Turns the answer to collecting a thread into a toast, except for 16, which opens a full-screen
 * popup built from btn2_dialog_layout. The panel is the click listener of the dialog's backdrop
 * and both buttons, so the panel decides what each tap does. The popup is stored in the panel's
 * popupWindow field, where the panel can reach it to close it. ThreadReportHandler reuses all of
 * this for reports.
 */
package unnamed;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.motan.client.activity3256.R;

/**
 * The answer to collecting the thread: 1 done with the server's text, 2 network failure, 16 the
 * login dialog (its OK opens LoginActivity, request 202), 6 unreadable, else the error text.
 */
class ThreadCollectHandler extends Handler {
    final ThreadDetailPanel fragment;

    ThreadCollectHandler(ThreadDetailPanel fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                fragment.showShortToast(R.string.no_net_and_check);
                break;
            case 16:
                showLoginDialog();
                break;
            case 6:
                fragment.showShortToast(R.string.collect_error);
                break;
            default:
                // Any code not listed above, success included, shows msg.obj as the toast text.
                fragment.showShortToast((String) msg.obj);
                break;
        }
    }

    private void showLoginDialog() {
        View view = LayoutInflater.from(fragment.context).inflate(R.layout.btn2_dialog_layout, null);
        // The backdrop also sends its taps to the panel, so a tap beside the dialog is handled
        // there too.
        view.findViewById(R.id.dialog_layout).setOnClickListener(fragment);
        TextView ok = view.findViewById(R.id.dialog_button_ok);
        ok.setText(R.string.login);
        ok.setOnClickListener(fragment);
        TextView cancel = view.findViewById(R.id.dialog_button_cancle);
        cancel.setText(R.string.cancle);
        cancel.setOnClickListener(fragment);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(R.string.hint_dialog_title);
        ((TextView) view.findViewById(R.id.dialog_content)).setText(R.string.login_tip);
        // The popup fills the screen and takes focus; the background drawable lets a touch outside
        // it or the back key dismiss it.
        fragment.popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        fragment.popupWindow.setBackgroundDrawable(new BitmapDrawable());
        fragment.popupWindow.showAtLocation(fragment.rootView, Gravity.CENTER, 0, 0);
    }
}

/*
 * Base for a post-composing page. It holds the title and content fields, the post bean and a
 * sending flag that a subclass sets while a post is in flight. tryExit decides whether the page
 * may close. onClick handles the buttons of the confirm popup that tryExit may open, so subclasses
 * must pass clicks up to it.
 */
package unnamed;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.motan.client.activity3256.R;
import com.motan.client.bean.PostThreadBean;

public abstract class PostMsgBase extends BasePage {
    protected PostThreadBean postBean;
    protected EditText titleEdit;
    protected EditText contentEdit;
    protected PopupWindow confirmPopup;
    /**
     * A subclass sets this while a send runs; tryExit reads it to refuse leaving.
     */
    protected boolean sending;

    public PostMsgBase() {
        postBean = new PostThreadBean();
        sending = false;
    }

    private void showGiveUpDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.btn2_dialog_layout, null);
        view.findViewById(R.id.dialog_layout).setOnClickListener(this);

        TextView okTextView = view.findViewById(R.id.dialog_button_ok);
        okTextView.setText(R.string.confirm);

        TextView cancleTextView = view.findViewById(R.id.dialog_button_cancle);
        cancleTextView.setText(R.string.cancle);

        TextView contentTextView = view.findViewById(R.id.dialog_content);
        TextView titleTextView = view.findViewById(R.id.dialog_title);
        titleTextView.setText(R.string.hint_dialog_title);
        contentTextView.setText(R.string.give_up_edit);

        // Focusable and the size of the parent, so it covers the page. The empty BitmapDrawable
        // background lets the popup close on the back key or an outside touch.
        confirmPopup = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
        confirmPopup.setBackgroundDrawable(new BitmapDrawable());
        // Anchored to the view with id post_title_bar, which the activity's layout must contain.
        confirmPopup.showAtLocation((View) activity.findViewById(R.id.post_title_bar), Gravity.CENTER_HORIZONTAL, 0, 0);
        confirmPopup.update();

        okTextView.setOnClickListener(this);
        cancleTextView.setOnClickListener(this);
    }

    /**
     * Returns the sending flag. True means leaving was refused because a send is running. False
     * means the confirm dialog was shown or the page went back.
     */
    public boolean tryExit() {
        if (sending) {
            showShortToast(R.string.send_ing);
        } else {
            // A null field counts as empty. Text made only of spaces still counts as content and
            // brings up the dialog.
            if ((titleEdit != null && !"".equals(titleEdit.getText().toString()))
                    || (contentEdit != null && !"".equals(contentEdit.getText().toString()))) {
                showGiveUpDialog();
            } else {
                goBack();
            }
        }
        return sending;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The dimmed backdrop: a tap on it only closes the popup, the same as cancel.
            case R.id.dialog_layout:
                confirmPopup.dismiss();
                break;
            case R.id.dialog_button_ok:
                confirmPopup.dismiss();
                goBack();
                break;
            case R.id.dialog_button_cancle:
                confirmPopup.dismiss();
                break;

            default:
                break;
        }
    }

}

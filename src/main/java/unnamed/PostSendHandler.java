/*
 * Turns PostSender's reply codes into UI actions on the page that owns it. Each handled code first
 * restores the send button through hideSending, except code 9, which reads the title before doing
 * so. Code 4 ends the activity with RESULT_OK. Code 9 clears the form, opens the new thread when
 * an id comes back, and finishes the activity if finishAfterSend is set.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.motan.client.activity.ThreadDetailActivity;
import com.motan.client.activity3256.R;

class PostSendHandler extends Handler {
  final PostMsgView postView;

  PostSendHandler(PostMsgView view) {
    super();
    postView = view;
  }

  public void handleMessage(Message msg) {
    switch (msg.what) {
      // Failure: hides the progress dialog as well as the sending state.
      case 2:
        postView.hideSending();
        postView.showLongToast(R.string.send_fail);
        postView.dismissProgress();
        break;
      case 3:
        postView.hideSending();
        break;
      // Success without a thread id: reports OK to the caller and closes the screen.
      case 4:
        postView.hideSending();
        postView.showLongToast(R.string.send_success);
        postView.activity.setResult(Activity.RESULT_OK);
        postView.activity.finish();
        postView.goBack();
        break;
      case 5:
        postView.hideSending();
        // An error text from the server is shown as it is; a null or empty one falls back to the
        // generic failure message.
        String errMsg = (String) msg.obj;
        if (errMsg != null && !"".equals(errMsg)) {
          postView.showLongToast(errMsg);
        } else {
          postView.showLongToast(R.string.send_fail);
        }

        break;

      case 9:
        // Read before clearInputs empties titleEdit, so the detail screen still gets the title.
        String postTitle = postView.titleEdit.getText().toString();
        postView.hideSending();
        String tid = (String) msg.obj;
        postView.showLongToast(R.string.send_success);
        postView.clearInputs();
        // A null or blank thread id skips opening the detail screen, but the form is still
        // cleared.
        if (tid != null && tid.trim().length() > 0) {
          Intent intent = new Intent(postView.context, ThreadDetailActivity.class);
          intent.putExtra("tid", tid);
          intent.putExtra("titleName", postTitle);
          intent.putExtra("plateName", postView.selectedTheme);
          postView.activity.startActivity(intent);
          postView.playForwardAnimation();
        }
        if (postView.finishAfterSend) {
          postView.activity.finish();
        }
        break;

      default:
        break;
    }

  }
}

/*
 * Applies upload messages to each picture's views inside helper.containerView, finding them by
 * tags built from the picture path. The first three message codes share one body: the state layout
 * is shown, the control button hidden and the progress text set from the AddPicItemBean in
 * msg.obj. Code 16388 shows both the state layout and the control button and leaves the text
 * alone. Code 4195329 carries no bean; it shows the send-failure toast and resets the send state
 * through the helper. Other codes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.motan.client.activity3256.R;
import com.motan.client.bean.AddPicItemBean;

class UploadProgressHandler extends Handler {
    /**
     * Its containerView is searched on each picture message, and it also shows the toast and
     * resets the send state.
     */
    final ImageSelectorHelper helper;
    
    UploadProgressHandler(ImageSelectorHelper selectorHelper)
    {
        // The no-argument Handler constructor binds to the Looper of the creating thread, so this
        // must be built on the main thread for its view changes to be allowed.
        super();
        helper = selectorHelper;
    }

    public void handleMessage(Message msg)
    {
        switch(msg.what)
        {
        case 16385:
        {
            AddPicItemBean bean = (AddPicItemBean)msg.obj;
            // Views are found by a tag made of the picture path plus a fixed suffix, so item views
            // must be tagged the same way. A path with no matching view (its row gone, recycled
            // or not yet attached) gives null here, and the message is dropped.
            RelativeLayout stateLayout = helper.containerView.findViewWithTag(bean.getPicPath() + "upload_state_layout");
            ImageButton controlButton = helper.containerView.findViewWithTag(bean.getPicPath() + "upload_control");
            TextView progressView = helper.containerView.findViewWithTag(bean.getPicPath() + "progress_view");
            if (stateLayout == null) {
                break;
            }
            stateLayout.setVisibility(View.VISIBLE);
            controlButton.setVisibility(View.GONE);
            progressView.setText(bean.getProgress());
            break;
        }

        // Same handling as 16385. For all four picture codes, msg.obj must be an AddPicItemBean.
        case 16386: {

            AddPicItemBean bean = (AddPicItemBean)msg.obj;
            RelativeLayout stateLayout = helper.containerView.findViewWithTag(bean.getPicPath() + "upload_state_layout");
            ImageButton controlButton = helper.containerView.findViewWithTag(bean.getPicPath() + "upload_control");
            TextView progressView = helper.containerView.findViewWithTag(bean.getPicPath() + "progress_view");
            if (stateLayout == null) {
                break;
            }
            stateLayout.setVisibility(View.VISIBLE);
            controlButton.setVisibility(View.GONE);
            progressView.setText(bean.getProgress());
            break;
        }
        case 16387: {

            AddPicItemBean bean = (AddPicItemBean)msg.obj;
            RelativeLayout stateLayout = helper.containerView.findViewWithTag(bean.getPicPath() + "upload_state_layout");
            ImageButton controlButton = helper.containerView.findViewWithTag(bean.getPicPath() + "upload_control");
            TextView progressView = helper.containerView.findViewWithTag(bean.getPicPath() + "progress_view");
            if (stateLayout == null) {
                break;
            }
            stateLayout.setVisibility(View.VISIBLE);
            controlButton.setVisibility(View.GONE);
            progressView.setText(bean.getProgress());
            break;
        }
        case 16388: {

            AddPicItemBean bean = (AddPicItemBean)msg.obj;
            RelativeLayout stateLayout = helper.containerView.findViewWithTag(bean.getPicPath() + "upload_state_layout");
            ImageButton controlButton = helper.containerView.findViewWithTag(bean.getPicPath() + "upload_control");
            if (stateLayout == null) {
                break;
            }
            stateLayout.setVisibility(View.VISIBLE);
            // The control button is shown again, and the progress text keeps whatever value it
            // last had.
            controlButton.setVisibility(View.VISIBLE);
            break;
        }
        // msg.obj is not read for this code.
        case 4195329:
            helper.showToast(R.string.send_fail);
            helper.resetSendState();
            break;
        }
    }
}

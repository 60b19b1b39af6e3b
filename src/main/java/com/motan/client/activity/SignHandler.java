/*
 * Turns the sign request's answer into UI. Code 4 passes the date string to onSigned. Codes 7, 16
 * and 2 show the server's text, the login tip or the network message.
 */
package com.motan.client.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.motan.client.activity3256.R;

// 签到结果的handler
class SignHandler extends Handler {
    final SignActivity activity;

    SignHandler(SignActivity signActivity) {
        activity = signActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 4:
            activity.onSigned((String) msg.obj);
            // Returns instead of breaking, because onSigned finishes the activity and the button
            // need not be re-enabled.
            return;
        case 7:
            Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT).show();
            break;
        case 16:
            Toast.makeText(activity, R.string.login_tip, Toast.LENGTH_SHORT).show();
            break;
        case 2:
            Toast.makeText(activity, R.string.no_net_and_check, Toast.LENGTH_SHORT).show();
            break;
        default:
            break;
        }
        activity.signButton.setEnabled(true);
    }
}

package com.motan.client.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.motan.client.activity3256.R;

// 签到结果的handler
class SignHandler extends Handler {
    final SignActivity fragment;

    SignHandler(SignActivity activity) {
        fragment = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 4:
            fragment.onSigned((String) msg.obj);
            return;
        case 7:
            Toast.makeText(fragment, (String) msg.obj, Toast.LENGTH_SHORT).show();
            break;
        case 16:
            Toast.makeText(fragment, R.string.login_tip, Toast.LENGTH_SHORT).show();
            break;
        case 2:
            Toast.makeText(fragment, R.string.no_net_and_check, Toast.LENGTH_SHORT).show();
            break;
        default:
            break;
        }
        fragment.signButton.setEnabled(true);
    }
}

/*
 * Signs the user in for the day. onCreate shows the user name with signed or not-yet text, based
 * on the date stored under that name. The button sends a "sign" request, and its reader replaces
 * the JSON answer with its date field. SignHandler then calls onSigned, which stores the date
 * under the user name, shows a toast and closes with RESULT_OK.
 */
package com.motan.client.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.motan.client.activity3256.R;

import org.json.JSONObject;

import unnamed.PrefsUtil;
import unnamed.HttpUtil;
import unnamed.SignStatusChecker;

/**
 * 每日签到: signs the logged-in user in on the server and keeps the date under the user name.
 */
public class SignActivity extends Activity implements View.OnClickListener {
    Button signButton;
    String userName;
    final Handler handler = new SignHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_sign);
        ((TextView) findViewById(R.id.person_title)).setText(R.string.person_sign_title);
        findViewById(R.id.btn_left).setOnClickListener(this);
        userName = PrefsUtil.getUserInfo(this).getUsername();
        // The stored value is keyed by the user name itself, so each account on the device keeps
        // its own last sign date.
        boolean signed = SignStatusChecker.isSigned(PrefsUtil.getString(this, userName));
        ((TextView) findViewById(R.id.person_sign_state)).setText(userName + "，"
                + getString(signed ? R.string.use_signed : R.string.person_sign_not_yet));
        signButton = findViewById(R.id.person_sign_btn);
        signButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.person_sign_btn) {
            finish();
            return;
        }
        // Stays disabled until SignHandler answers. It is re-enabled on every outcome except
        // success, which closes the screen.
        signButton.setEnabled(false);
        HttpUtil.request(handler, "sign", null, new HttpUtil.Reader() {
            @Override
            public void read(Message msg) {
                msg.obj = ((JSONObject) msg.obj).optString("date");
            }
        });
    }

    void onSigned(String date) {
        PrefsUtil.putString(this, userName, date);
        Toast.makeText(this, R.string.person_sign_success, Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK);
        finish();
    }
}

/*
 * Holds one setting. The checkbox starts checked only when the stored "location" string is "yes".
 * Each change writes "yes" or "no" at once, so nothing needs saving when the back button closes
 * the screen.
 */
package com.motan.client.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.motan.client.activity3256.R;

import unnamed.PrefsUtil;

/**
 * Settings: the "location" switch the thread and post pages read ("yes" or "no").
 */
public class SetActivity extends Activity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_set);
        ((TextView) findViewById(R.id.person_title)).setText(R.string.person_set_title);
        findViewById(R.id.btn_left).setOnClickListener(this);
        CheckBox location = findViewById(R.id.person_set_location);
        // Any stored value other than "yes" shows as unchecked.
        location.setChecked("yes".equals(PrefsUtil.getString(this, "location")));
        location.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        PrefsUtil.putString(this, "location", checked ? "yes" : "no");
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}

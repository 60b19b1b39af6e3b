/*
 * Lets the user type an address or drop the location, and hands the choice back to the caller as a
 * result with the extras "adress" and "delete". Back closes without setting a result.
 */
package com.motan.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.motan.client.activity3256.R;

/**
 * 插入位置：输入一个地址带回（"adress"），或选择不显示位置（"delete"）
 */
public class LocationActivity extends Activity implements View.OnClickListener {
    private EditText addressEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_activity);
        addressEdit = findViewById(R.id.location_address_et);
        findViewById(R.id.location_back).setOnClickListener(this);
        findViewById(R.id.location_ok).setOnClickListener(this);
        findViewById(R.id.location_delete).setOnClickListener(this);
    }

    public void onClick(View v) {
        if (v.getId() == R.id.location_back) {
            finish();
            return;
        }
        // Both OK and delete reach this point. Delete sends an empty address with delete true, and
        // OK sends the trimmed text with delete false. So the caller can tell an empty typed
        // address from a removal only by the flag.
        boolean delete = v.getId() == R.id.location_delete;
        Intent data = new Intent();
        data.putExtra("adress", delete ? "" : addressEdit.getText().toString().trim());
        data.putExtra("delete", delete);
        setResult(RESULT_OK, data);
        finish();
        overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
    }
}

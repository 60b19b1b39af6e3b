/*
 * Turns the "shareTitle" and "shareUrl" extras into a plain-text send intent, shows it in a
 * chooser and finishes at once, so this activity never keeps a screen of its own.
 */
package com.motan.client.activity.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.motan.client.activity3256.R;

/** Shares "shareTitle" and "shareUrl" through the platform share sheet, then closes. */
public class WXEntryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("shareTitle");
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        // A missing extra is joined as the text "null": title "A" with no url sends "A null".
        send.putExtra(Intent.EXTRA_TEXT, title + " " + getIntent().getStringExtra("shareUrl"));
        startActivity(Intent.createChooser(send, getString(R.string.share)));
        finish();
    }
}

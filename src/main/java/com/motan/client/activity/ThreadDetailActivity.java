/*
 * Hosts a thread page in a ThreadDetailPanel. onCreate takes the tid and title from a list with a
 * position, or from single extras, and loads the thread. A new intent with a tid shows that pushed
 * thread in the same panel. Results, back, stopping location and theme unregistering all go
 * through the panel.
 */
package com.motan.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.motan.client.activity3256.R;

import java.util.List;

import unnamed.ThemeManager;
import unnamed.ThreadDetailPanel;

/**
 * Hosts the thread page. Extras: "tids" + "titleNameList" + "position", or "tid" + "titleName";
 * "sourceType" "push" when opened from a push (leaving then goes to MainActivity).
 */
public class ThreadDetailActivity extends Activity {
    public ThreadDetailPanel panel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.thread_detail);
        panel = new ThreadDetailPanel(this, findViewById(R.id.thread_detail_root));
        Intent intent = getIntent();
        String tid = intent.getStringExtra("tid");
        String title = intent.getStringExtra("titleName");
        List<String> tids = intent.getStringArrayListExtra("tids");
        // A tids list takes precedence over the single tid, and the title comes from titleNameList
        // at the same position. For example, position 2 takes the third tid and the third title.
        if (tids != null) {
            int position = intent.getIntExtra("position", 0);
            tid = tids.get(position);
            title = intent.getStringArrayListExtra("titleNameList").get(position);
        }
        panel.loadThread(tid, null, intent.getStringExtra("sourceType"), title, title);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getStringExtra("tid") != null) {
            panel.showPushedThread(intent.getStringExtra("tid"), intent.getStringExtra("titleName"));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        panel.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back performs the header back button's click, so both ways of leaving run the same code.
        findViewById(R.id.thread_detail_headerbar_back).performClick();
    }

    @Override
    protected void onDestroy() {
        panel.stopLocation();
        ThemeManager.getInstance().unregister(panel);
        super.onDestroy();
    }
}

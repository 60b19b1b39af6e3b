/*
 * Hosts the new-post editor. onCreate builds a PostMsgView, preselects the forum and type from the
 * path, fid and typeid extras, and reloads its data. Each later lifecycle step is passed to the
 * view: saving and restoring state, activity results, stopping voice on pause, and releasing
 * voice, location and the mediator on destroy.
 */
package com.motan.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.motan.client.activity3256.R;

import unnamed.ObserverHub;
import unnamed.PostMsgView;

/**
 * 发新帖：extras "path"（版块名）、"fid"、"typeid" 预选版块；承载 PostMsgView
 */
public class PostMsgActivity extends Activity {
    private PostMsgView postView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_msg_view);
        postView = new PostMsgView();
        postView.initView(this, findViewById(R.id.post_msg_view));
        Intent intent = getIntent();
        postView.setTheme(intent.getStringExtra("path"), intent.getStringExtra("fid"), intent.getStringExtra("typeid"));
        postView.reloadData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        postView.saveState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        postView.restoreState(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        postView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back never leaves directly. The key is consumed, and tryExit decides whether the
            // screen closes.
            postView.tryExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Voice is stopped on each pause and released only in onDestroy.
        postView.stopVoice();
    }

    @Override
    protected void onDestroy() {
        postView.releaseVoice();
        postView.stopLocation();
        // Unregistering here ends the view's registration with the hub together with the screen.
        ObserverHub.getInstance(this).getMediator().unregister(postView);
        super.onDestroy();
    }
}

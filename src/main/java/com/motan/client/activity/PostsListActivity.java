/*
 * Shows one forum's thread list. It builds a PostListFragment for the fid and title extras and
 * loads the threads and favourites. It reloads the favourites when request 201 returns OK, and
 * removes the page from ActivityStack on destroy.
 */
package com.motan.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import unnamed.ActivityStack;
import unnamed.PostListFragment;

/** A forum's thread list (extras fid, title). */
public class PostsListActivity extends Activity {
	private PostListFragment page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		page = new PostListFragment();
		// the home page's forum ad puts the fid under ""
		String fid = getIntent().hasExtra("fid") ? getIntent().getStringExtra("fid") : getIntent().getStringExtra("");
		page.init(this, fid, getIntent().getStringExtra("title"));
		page.loadPosts();
		page.loadFavorites();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		page.handleActivityResult(requestCode, resultCode, data);
		// The fragment handles the result first. Then request 201 with RESULT_OK triggers a fresh
		// favourites load.
		if (requestCode == 201 && resultCode == RESULT_OK) {
			page.loadFavorites();
		}
	}

	@Override
	protected void onDestroy() {
		ActivityStack.getInstance(this).getActivityStack().remove(page);
		super.onDestroy();
	}
}

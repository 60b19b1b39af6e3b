/*
 * Shows one deal's detail page. onCreate builds a DealsDetailPage over the layout's view, makes
 * the page its own click listener and loads the deal named by the dealId extra. onDestroy takes
 * the page off the ObserverHub mediator.
 */
package com.motan.client.activity;

import android.app.Activity;
import android.os.Bundle;

import com.motan.client.activity3256.R;

import unnamed.DealsDetailPage;
import unnamed.ObserverHub;

/** Hosts a deal's page (extra dealId), opened from the life tab. */
public class DealsDetailActivity extends Activity {
	DealsDetailPage page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deals_detail_activity);
		page = new DealsDetailPage(this, findViewById(R.id.deals_detail));
		page.setClickListeners(page);
		page.loadDetail(getIntent().getStringExtra("dealId"));
	}

	@Override
	protected void onDestroy() {
		ObserverHub.getInstance(this).getMediator().unregister(page);
		super.onDestroy();
	}
}

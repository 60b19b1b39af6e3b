/*
 * Fills the home page's ad banner from a loaded list. It builds an AdAdapter, adds one indicator
 * dot per real ad and starts in the middle of the endless range.
 */
package unnamed;

import android.view.View;

import com.motan.client.bean.AdListBean;

/** Puts the loaded ads into the home page's gallery with one dot each. */
class AdLoadCallback {
	final HomeFragment fragment;

	AdLoadCallback(HomeFragment homeFragment) {
		fragment = homeFragment;
	}

	void onAdsLoaded(AdListBean ads) {
		if (ads == null || ads.getData().isEmpty()) {
			// 没有广告时收起广告栏，已显示的广告保留
			if (fragment.adAdapter == null) {
				fragment.recommendLayout.setVisibility(View.GONE);
			}
			return;
		}
		fragment.recommendLayout.setVisibility(View.VISIBLE);
		// A new adapter is made on each successful load, replacing the ads shown before.
		fragment.adAdapter = new AdAdapter(fragment.context, fragment.recommendGallery, ads.getData());
		fragment.recommendGallery.setAdapter(fragment.adAdapter);
		fragment.showRecommendPoints(fragment.adAdapter.getRealCount());
		// Without this, the gallery would start at position 0 and could only be scrolled forward.
		fragment.recommendGallery.setSelection(fragment.adAdapter.getStartPosition());
	}
}

/*
 * Turns the deal loader's messages into page states: loading, the filled detail, an empty result
 * or a network error. The last two show the refresh controls.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.motan.client.bean.PlazaContentBean;

/** A deal's detail: shown and saved to the cache; nothing or a failure offers a refresh. */
class DealsHandler extends Handler {
	final DealsDetailPage fragment;

	DealsHandler(DealsDetailPage fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			fragment.showLoading();
			break;
		case 4:
			fragment.contentBean = JsonUtil.fromJson((String) msg.obj, PlazaContentBean.class);
			// This flag is set before fillDetail and saveCache run, so the page counts as loaded
			// even if they fail later.
			fragment.dataLoaded = true;
			fragment.hideLoading();
			fragment.dealsContentLayout.setVisibility(View.VISIBLE);
			fragment.fillDetail();
			// The cache is saved only after the detail has been filled from the freshly parsed
			// bean.
			fragment.saveCache();
			break;
		case 5:
			fragment.showNoData();
			// When the server sends a text it replaces the default no-data message; a null obj
			// keeps the default.
			if (msg.obj != null) {
				fragment.loadText.setText((String) msg.obj);
			}
			fragment.refreshButton.setVisibility(View.VISIBLE);
			fragment.refreshText.setVisibility(View.VISIBLE);
			break;
		case 2:
			fragment.showLoadError();
			fragment.refreshButton.setVisibility(View.VISIBLE);
			fragment.refreshText.setVisibility(View.VISIBLE);
			break;
		}
	}
}

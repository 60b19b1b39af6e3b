package unnamed;

import android.os.Handler;
import android.os.Message;

import com.motan.client.bean.AdListBean;

/** The banner's pictures: kept as the page's ad list, then the plaza sections are loaded. */
class AdHandler extends Handler {
	final PlazaFragment fragment;

	AdHandler(PlazaFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			fragment.showLoading();
			break;
		case 4:
			fragment.adList = JsonUtil.fromJson((String) msg.obj, AdListBean.class);
			fragment.loadRecommend();
			break;
		case 2:
		case 5:
			fragment.showLoadError();
			fragment.loadLayout.setEnabled(true);
			break;
		}
	}
}

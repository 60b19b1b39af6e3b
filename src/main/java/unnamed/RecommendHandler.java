package unnamed;

import android.os.Handler;
import android.os.Message;

/** The plaza sections: shown by parseData; nothing to show or a failure leaves the retry view. */
class RecommendHandler extends Handler {
	final PlazaFragment fragment;

	RecommendHandler(PlazaFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 4:
			if (fragment.parseData((String) msg.obj)) {
				fragment.hideLoading();
				break;
			}
			// nothing of it to show: as 5
		case 5:
			fragment.showNoData();
			fragment.loadLayout.setEnabled(true);
			break;
		case 2:
			fragment.showLoadError();
			fragment.loadLayout.setEnabled(true);
			break;
		}
	}
}

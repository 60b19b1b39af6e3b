package unnamed;

import android.os.Handler;
import android.os.Message;

import com.google.gson.reflect.TypeToken;
import com.motan.client.bean.WeiXinDyItem;

import java.util.List;

/** A life or resource tab's list; on failure or nothing the load view stays for a retry. */
class LifeListHandler extends Handler {
	final LifeTab fragment;

	LifeListHandler(LifeTab fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			fragment.showLoading();
			break;
		case 4:
			List<WeiXinDyItem> items = JsonUtil.fromJson((String) msg.obj,
					new TypeToken<List<WeiXinDyItem>>() {}.getType());
			fragment.adapter.setItems(items);
			fragment.hideLoading();
			break;
		case 5:
			fragment.showNoData();
			break;
		case 2:
			fragment.showLoadError();
			break;
		}
	}
}

package unnamed;

import android.content.Context;
import android.os.Handler;

import com.google.gson.JsonParseException;
import com.motan.client.bean.AdListBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The ads of each position from the server, kept once loaded; clicks are counted on the server.
 */
public class AdManager {
	private static final AdManager instance = new AdManager();
	private final Map<String, AdListBean> loaded = Collections.synchronizedMap(new HashMap<String, AdListBean>());
	Context context;

	public static AdManager getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context;
	}

	/**
	 * Hands the ads of that position to the callback on the handler's thread: the kept ones unless
	 * needLoad, else the server's (null when they could not be had).
	 */
	public void loadAds(final Handler handler, boolean needLoad, final String position,
			final AdLoadCallback callback) {
		final AdListBean kept = loaded.get(position);
		if (!needLoad && kept != null) {
			callback.onAdsLoaded(kept);
			return;
		}
		new Thread() {
			@Override
			public void run() {
				AdListBean ads = null;
				try {
					JSONObject answer = HttpUtil.post("ads", Collections.singletonMap("position", position));
					if (answer.optInt("code", -1) == HttpUtil.CODE_OK) {
						ads = JsonUtil.fromJson(answer.getJSONObject("data").toString(), AdListBean.class);
						loaded.put(position, ads);
					}
				} catch (IOException | JSONException | JsonParseException e) {
					e.printStackTrace();
				}
				final AdListBean result = ads;
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onAdsLoaded(result);
					}
				});
			}
		}.start();
	}

	/** Counts a click on that ad on the server. */
	public void recordClick(final String adId) {
		new Thread() {
			@Override
			public void run() {
				try {
					HttpUtil.post("adClick", Collections.singletonMap("id", adId));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}

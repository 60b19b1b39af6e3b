package unnamed;

import android.os.Handler;

import com.motan.client.bean.NoticeNumBean;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;

/**
 * The logged-in user's notice counts from the server, on a background thread: 4 with the
 * NoticeNumBean, 2 network failure, 7 the server's text, 16 login needed.
 */
public class NoticeLoader {
	public static void load(final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				try {
					JSONObject answer = HttpUtil.post("notice", new HashMap<String, String>());
					int code = answer.optInt("code", -1);
					if (code == HttpUtil.CODE_OK) {
						handler.obtainMessage(4, JsonUtil.fromJson(answer.getJSONObject("data").toString(),
								NoticeNumBean.class)).sendToTarget();
					} else {
						handler.obtainMessage(code == HttpUtil.CODE_LOGIN ? 16 : 7, answer.optString("msg"))
								.sendToTarget();
					}
				} catch (IOException | org.json.JSONException e) {
					handler.sendEmptyMessage(2);
				}
			}
		}.start();
	}
}

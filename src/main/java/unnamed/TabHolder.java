package unnamed;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads one community request on a background thread, started by setHandler (the plaza sections
 * unless route says otherwise). Messages: 1 start, 4 the data's JSON text in obj, 5 nothing to show
 * (the server's text in obj, or null), 2 network failure, 3 done.
 */
class TabHolder implements Runnable {
	Context context;
	String route = "plaza";
	final Map<String, String> params = new HashMap<String, String>();
	Handler handler;

	TabHolder(Context context) {
		this.context = context;
	}

	void setHandler(Handler handler) {
		this.handler = handler;
		handler.sendEmptyMessage(1);
		new Thread(this).start();
	}

	@Override
	public void run() {
		try {
			JSONObject result = HttpUtil.post(route, params);
			Object data = result.opt("data");
			if (result.optInt("code") != HttpUtil.CODE_OK) {
				handler.obtainMessage(5, result.optString("msg")).sendToTarget();
			} else if (data == null || data == JSONObject.NULL
					|| (data instanceof JSONArray && ((JSONArray) data).length() == 0)) {
				handler.obtainMessage(5).sendToTarget();
			} else {
				handler.obtainMessage(4, data.toString()).sendToTarget();
			}
		} catch (IOException e) {
			handler.sendEmptyMessage(2);
		}
		handler.sendEmptyMessage(3);
	}
}

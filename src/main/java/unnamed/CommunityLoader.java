package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads one community request on a background thread, started by setHandler (the plaza sections
 * unless route says otherwise). Messages: 1 start, 4 the data's JSON text in obj, 5 nothing to show
 * (the server's text in obj, or null), 2 network failure, 3 done.
 */
class CommunityLoader implements Runnable {
	Context context;
	String route = "plaza";
	final Map<String, String> params = new HashMap<String, String>();
	Handler handler;

	CommunityLoader(Context context) {
		this.context = context;
	}

	void setHandler(Handler handler) {
		this.handler = handler;
		handler.sendEmptyMessage(1);
		new Thread(this).start();
	}

	@Override
	public void run() {
		Message msg = HttpUtil.answer(handler, route, params, new HttpUtil.Reader() {
			@Override
			public void read(Message m) {
				Object data = m.obj;
				boolean none = data == null || data == JSONObject.NULL
						|| (data instanceof JSONArray && ((JSONArray) data).length() == 0);
				m.what = none ? 5 : 4;
				m.obj = none ? null : data.toString();
			}
		});
		if (msg.what == 7 || msg.what == 16) {
			msg.what = 5;
		}
		msg.sendToTarget();
		handler.sendEmptyMessage(3);
	}
}

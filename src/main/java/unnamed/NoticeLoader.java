package unnamed;

import android.os.Handler;
import android.os.Message;

import com.motan.client.bean.NoticeNumBean;

/**
 * The logged-in user's notice counts from the server, on a background thread: 4 with the
 * NoticeNumBean, 2 network failure, 7 the server's text, 16 login needed.
 */
public class NoticeLoader {
	public static void load(Handler handler) {
		HttpUtil.request(handler, "notice", null,
				new HttpUtil.Reader() {
					@Override
					public void read(Message msg) {
						msg.obj = JsonUtil.fromJson(msg.obj.toString(), NoticeNumBean.class);
					}
				});
	}
}

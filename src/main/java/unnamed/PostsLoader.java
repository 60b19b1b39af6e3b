package unnamed;

import android.content.Context;
import android.os.Handler;

import com.google.gson.JsonParseException;
import com.motan.client.bean.PostsDataBean;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads pages of threads on a background thread and reports to the handler: 1 start, 2 network
 * failure, 4 a page (PostsDataBean in obj), 5 an empty page of the home feed (a forum's empty page
 * comes as 4, which its handlers read as "no threads yet"), 7 the server's error text, 8 an
 * unreadable answer (6 for a forum, as its handlers read it), 16 login needed.
 */
public class PostsLoader {
	private static final PostsLoader instance = new PostsLoader();
	Context context;

	public static PostsLoader getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context;
	}

	/**
	 * One page of the home feed of that type ("new", "hot", "reply", "digest", "" pictures).
	 * A load of a further page sends no start message.
	 */
	public void loadPosts(Handler handler, String type, String page, boolean more) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		params.put("page", page);
		request(handler, "posts", params, !more, 5, 8);
	}

	private String forumFid;

	/** The forum whose threads load() reads. */
	public void setForum(Context context, String fid) {
		this.context = context;
		this.forumFid = fid;
	}

	/** One page of the forum's threads, of one thread type ("" or null: all). */
	public void load(Handler handler, String page, String typeId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("fid", forumFid);
		params.put("page", page);
		params.put("typeid", typeId == null ? "" : typeId);
		request(handler, "forumThreads", params, true, 4, 6);
	}

	void request(final Handler handler, final String name, final Map<String, String> params,
			boolean start, final int emptyCode, final int badCode) {
		if (start) {
			handler.sendEmptyMessage(1);
		}
		new Thread() {
			@Override
			public void run() {
				try {
					JSONObject answer = HttpUtil.post(name, params);
					int code = answer.optInt("code", -1);
					if (code == HttpUtil.CODE_LOGIN) {
						handler.sendEmptyMessage(16);
					} else if (code != HttpUtil.CODE_OK) {
						handler.obtainMessage(7, answer.optString("msg")).sendToTarget();
					} else {
						PostsDataBean data = JsonUtil.fromJson(answer.getJSONObject("data").toString(),
								PostsDataBean.class);
						handler.obtainMessage(data.getForumlist().isEmpty() ? emptyCode : 4, data).sendToTarget();
					}
				} catch (IOException e) {
					handler.sendEmptyMessage(2);
				} catch (JsonParseException | org.json.JSONException e) {
					handler.obtainMessage(badCode, e.getMessage()).sendToTarget();
				}
			}
		}.start();
	}
}

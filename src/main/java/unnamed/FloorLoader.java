package unnamed;

import android.content.Context;
import android.os.Handler;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Favourites on the server. Each request answers its handler: 1 done, 7 with the server's text,
 * 16 login needed, 2 network failure, 6 an answer that can't be read.
 */
class FloorLoader {
    private static final FloorLoader instance = new FloorLoader();
    Context context;

    static FloorLoader getInstance() {
        return instance;
    }

    void init(Context context) {
        this.context = context;
    }

    /** Adds the forum to the user's favourites. */
    void addFavorite(Handler handler, String fid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("fid", fid);
        send(handler, "addFavForum", params);
    }

    /** Removes the user's favourites of those ids. */
    void removeFavorites(Handler handler, List<String> favids) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("favids", android.text.TextUtils.join(",", favids));
        send(handler, "delFavorites", params);
    }

    /** Collects the thread. */
    void load(Handler handler, String tid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("tid", tid);
        send(handler, "collectThread", params);
    }

    void send(final Handler handler, final String name, final Map<String, String> params) {
        // Without a stored login the server can only answer "login needed".
        if ("".equals(Checks.getToken(context))) {
            handler.sendEmptyMessage(16);
            return;
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    JSONObject answer = HttpUtil.post(name, params);
                    int code = answer.getInt("code");
                    if (code == HttpUtil.CODE_OK) {
                        handler.obtainMessage(1, answer.opt("data")).sendToTarget();
                    } else if (code == HttpUtil.CODE_LOGIN) {
                        handler.sendEmptyMessage(16);
                    } else {
                        handler.obtainMessage(7, answer.optString("msg")).sendToTarget();
                    }
                } catch (IOException e) {
                    handler.sendEmptyMessage(2);
                } catch (Exception e) {
                    handler.sendEmptyMessage(6);
                }
            }
        }.start();
    }
}

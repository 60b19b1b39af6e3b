package unnamed;

import android.content.Context;
import android.os.Handler;

import com.motan.client.bean.FavDataBean;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads the user's favourite forums: 4 with a FavDataBean, 7 with the server's text, 16 login
 * needed, 2 network failure.
 */
class FavForumLoader {
    private final Context context;

    FavForumLoader(Context context) {
        this.context = context;
    }

    void load(final Handler handler, final String page, final String url) {
        new Thread() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("page", page);
                try {
                    // The request's name is the url past the server's api address.
                    JSONObject answer = HttpUtil.post(url.substring(ServerConfig.getUrl("").length()), params);
                    int code = answer.optInt("code");
                    if (code == HttpUtil.CODE_OK) {
                        handler.obtainMessage(4, JsonUtil.fromJson(
                                answer.get("data").toString(), FavDataBean.class)).sendToTarget();
                    } else if (code == HttpUtil.CODE_LOGIN) {
                        handler.sendEmptyMessage(16);
                    } else {
                        handler.obtainMessage(7, answer.optString("msg")).sendToTarget();
                    }
                } catch (IOException e) {
                    handler.sendEmptyMessage(2);
                } catch (Exception e) {
                    handler.obtainMessage(8, e.toString()).sendToTarget();
                }
            }
        }.start();
    }
}

/*
 * Fetches the post_forums list on a new thread. It posts 1 before the thread starts, then at most
 * one of 4, 5 or 2, and 3 at the end of the run, which hides the loading view in ThemeListHandler.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.motan.client.bean.HomeChildren;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * 加载可以发帖的版块列表（版块、子版块、主题分类），结果交给 handler：
 * 1 开始，4 列表，5 失败（文字），2 网络错误，最后 3。
 */
class ThemeLoader {
    /** The list is the same for every page, so the context is not kept. */
    ThemeLoader(Context context) {
    }

    void load(final Handler handler) {
        handler.sendEmptyMessage(1);
        new Thread() {
            @Override
            public void run() {
                String json = null;
                try {
                    JSONObject answer = HttpUtil.post("post_forums", new HashMap<String, String>());
                    // A missing code defaults to 1 before the comparison with CODE_OK; any other
                    // code sends 5 with the server's msg text.
                    if (answer.optInt("code", 1) == HttpUtil.CODE_OK) {
                        json = answer.getJSONArray("data").toString();
                    } else {
                        handler.obtainMessage(5, answer.optString("msg")).sendToTarget();
                    }
                } catch (IOException e) {
                    handler.sendEmptyMessage(2);
                } catch (Exception e) {
                    // Any other exception, such as a missing data array, sends 5 with an empty
                    // text.
                    handler.obtainMessage(5, "").sendToTarget();
                }
                // Parsing runs outside the try, and only when the data array was read.
                if (json != null) {
                    List<HomeChildren> list = JsonUtil.fromJson(json, new TypeToken<List<HomeChildren>>() {
                    }.getType());
                    handler.obtainMessage(4, list).sendToTarget();
                }
                handler.sendEmptyMessage(3);
            }
        }.start();
    }
}

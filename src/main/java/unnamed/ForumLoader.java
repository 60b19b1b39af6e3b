package unnamed;

import android.content.Context;
import android.os.Handler;

import com.motan.client.bean.CatAndForumList;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads the forum list ("forums") and the user's favourite forums ("favforums") on a background
 * thread and reports to the handler with the codes of ForumListHandler and FavoriteHandler.
 */
class ForumLoader {
    /** HttpUtil adds the stored login itself, so the context is not kept. */
    ForumLoader(Context context) {
    }

    /** 1 start, then 4 the list, 4104 no forums, 5 the server's text, 6 a bad answer, 2 no network. */
    void loadForumList(Handler handler) {
        handler.sendEmptyMessage(1);
        fetchForums(handler, false);
    }

    /** As loadForumList without the loading view; 3 ends the pull header after a failure. */
    void refreshForumList(Handler handler) {
        fetchForums(handler, true);
    }

    /** 1 start, then 4 the favourites, 16 login needed, 8 the server's text, 5 a bad answer, 2 no network. */
    void loadFavoriteForums(final Handler handler, final String page) {
        handler.sendEmptyMessage(1);
        new Thread() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("page", page);
                try {
                    JSONObject res = HttpUtil.post("favforums", params);
                    int code = res.optInt("code", -1);
                    if (code == 2) {
                        handler.sendEmptyMessage(16);
                    } else if (code == 1) {
                        handler.obtainMessage(8, res.optString("msg")).sendToTarget();
                    } else {
                        CatAndForumList list = parse(res);
                        handler.obtainMessage(list == null ? 5 : 4, list).sendToTarget();
                    }
                } catch (IOException e) {
                    handler.sendEmptyMessage(2);
                }
            }
        }.start();
    }

    private void fetchForums(final Handler handler, final boolean refresh) {
        new Thread() {
            @Override
            public void run() {
                boolean failed = false;
                try {
                    JSONObject res = HttpUtil.post("forums", new HashMap<String, String>());
                    CatAndForumList list = parse(res);
                    failed = list == null;
                    if (res.optInt("code", -1) == 1) {
                        handler.obtainMessage(5, res.optString("msg")).sendToTarget();
                    } else if (list == null) {
                        handler.sendEmptyMessage(6);
                    } else if (list.getGroup().isEmpty()) {
                        handler.sendEmptyMessage(4104);
                    } else {
                        handler.obtainMessage(4, list).sendToTarget();
                    }
                } catch (IOException e) {
                    handler.sendEmptyMessage(2);
                }
                // 2 and 4104 end the pull header themselves, 4 through pendingRefresh.
                if (refresh && failed) {
                    handler.sendEmptyMessage(3);
                }
            }
        }.start();
    }

    /** The data of an answer with code 0 as a list, or null when it is not one. */
    private static CatAndForumList parse(JSONObject res) {
        JSONObject data = res.optJSONObject("data");
        if (res.optInt("code", -1) != 0 || data == null) {
            return null;
        }
        try {
            CatAndForumList list = JsonUtil.fromJson(data.toString(), CatAndForumList.class);
            return list.getGroup() == null || list.getChilds() == null ? null : list;
        } catch (RuntimeException e) {
            return null;
        }
    }
}

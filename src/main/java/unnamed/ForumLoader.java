package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.motan.client.bean.CatAndForumList;

import org.json.JSONObject;

import java.util.Collections;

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
                Message msg = HttpUtil.answer(handler, "favforums", Collections.singletonMap("page", page),
                        new HttpUtil.Reader() {
                            @Override
                            public void read(Message m) {
                                m.obj = parse(m.obj);
                                m.what = m.obj == null ? 5 : 4;
                            }
                        });
                if (msg.what == 7) {
                    msg.what = 8;
                }
                msg.sendToTarget();
            }
        }.start();
    }

    private void fetchForums(final Handler handler, final boolean refresh) {
        new Thread() {
            @Override
            public void run() {
                Message msg = HttpUtil.answer(handler, "forums", null, new HttpUtil.Reader() {
                    @Override
                    public void read(Message m) {
                        CatAndForumList list = parse(m.obj);
                        m.what = list == null ? 6 : list.getGroup().isEmpty() ? 4104 : 4;
                        m.obj = list;
                    }
                });
                // The server's text comes as 5, a login-needed answer as one without a list.
                msg.what = msg.what == 7 ? 5 : msg.what == 16 ? 6 : msg.what;
                // 2 and 4104 end the pull header themselves, 4 through pendingRefresh.
                boolean failed = msg.what == 5 || msg.what == 6;
                msg.sendToTarget();
                if (refresh && failed) {
                    handler.sendEmptyMessage(3);
                }
            }
        }.start();
    }

    /** The data of a successful answer as a list, or null when it is not one. */
    private static CatAndForumList parse(Object data) {
        if (!(data instanceof JSONObject)) {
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

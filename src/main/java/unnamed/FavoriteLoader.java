package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Favourites on the server. Each request answers its handler: 1 done with the server's data,
 * 7 with the server's text, 16 login needed, 2 network failure.
 */
class FavoriteLoader {
    private static final FavoriteLoader instance = new FavoriteLoader();
    Context context;

    static FavoriteLoader getInstance() {
        return instance;
    }

    void init(Context context) {
        this.context = context;
    }

    /** Adds the forum to the user's favourites. */
    void addFavorite(Handler handler, String fid) {
        send(handler, "addFavForum", Collections.singletonMap("fid", fid));
    }

    /** Removes the user's favourites of those ids. */
    void removeFavorites(Handler handler, List<String> favids) {
        send(handler, "delFavorites", Collections.singletonMap("favids", android.text.TextUtils.join(",", favids)));
    }

    /** Collects the thread. */
    void collectThread(Handler handler, String tid) {
        send(handler, "collectThread", Collections.singletonMap("tid", tid));
    }

    void send(Handler handler, String name, Map<String, String> params) {
        // Without a stored login the server can only answer "login needed".
        if ("".equals(PrefsUtil.getToken(context))) {
            handler.sendEmptyMessage(16);
        } else {
            HttpUtil.request(handler, name, params, new HttpUtil.Reader() {
                @Override
                public void read(Message msg) {
                    msg.what = 1;
                }
            });
        }
    }
}

package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.motan.client.bean.FavDataBean;

import java.util.Collections;

/**
 * Loads the user's favourite forums: 4 with a FavDataBean, 7 with the server's text, 16 login
 * needed, 2 network failure.
 */
class FavForumLoader {
    private final Context context;

    FavForumLoader(Context context) {
        this.context = context;
    }

    void load(Handler handler, String page, String url) {
        // The request's name is the url past the server's api address.
        HttpUtil.request(handler, url.substring(ServerConfig.getUrl("").length()), Collections.singletonMap("page", page),
                new HttpUtil.Reader() {
                    @Override
                    public void read(Message msg) {
                        msg.obj = JsonUtil.fromJson(msg.obj.toString(), FavDataBean.class);
                    }
                });
    }
}

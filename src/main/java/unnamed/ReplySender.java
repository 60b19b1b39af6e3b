package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.motan.client.bean.AddPicItemBean;
import com.motan.client.bean.ThreadDetailBean;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends a reply (its picked images uploaded first) or a report of a thread on a background thread:
 * 1 sending, then 4 with the server's text, 2 network failure, 16 login needed, 7 error text.
 */
class ReplySender {
    private static final ReplySender INSTANCE = new ReplySender();
    private Context context;

    static ReplySender getInstance() {
        return INSTANCE;
    }

    void init(Context context) {
        this.context = context.getApplicationContext();
    }

    void send(Handler handler, ThreadDetailBean quoted, String threadId, String content,
              ImageSelectorHelper selector, List<AddPicItemBean> images, String location) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("tid", threadId);
        params.put("message", content);
        if (quoted != null) {
            params.put("repquote", quoted.getPid());
        }
        if (location != null) {
            params.put("location", location);
        }
        handler.sendEmptyMessage(1);
        post(handler, "reply", params, images.size() > 1 ? selector : null, images);
    }

    void report(Handler handler, String threadId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("tid", threadId);
        post(handler, "report", params, null, null);
    }

    private void post(final Handler handler, final String name, final Map<String, String> params,
                      final ImageSelectorHelper selector, final List<AddPicItemBean> images) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage(4);
                try {
                    if (selector != null) {
                        params.put("aids", TextUtils.join(",", selector.upload(images)));
                    }
                    JSONObject answer = HttpUtil.post(name, params);
                    int code = answer.optInt("code", 1);
                    msg.what = code == 0 ? 4 : code == 2 ? 16 : 7;
                    msg.obj = code == 0 ? answer.optString("data") : answer.optString("msg");
                } catch (IOException e) {
                    msg.what = 2;
                }
                msg.sendToTarget();
            }
        }).start();
    }
}

/*
 * Builds the reply's parameters on the caller's thread, then posts 1 to the handler and moves the
 * image upload and the reply request onto a new thread. The ids from the selector's upload join
 * the parameters as one comma-separated aids value before the request goes out. An IOException
 * from the upload ends that thread after message 2, without sending the reply. The single instance
 * takes its context through init.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.motan.client.bean.AddPicItemBean;
import com.motan.client.bean.ThreadDetailBean;

import java.io.IOException;
import java.util.Collections;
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

    /**
     * Keeps the application context rather than the one passed in, so the long-lived singleton
     * holds no activity.
     */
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
        new Thread() {
            @Override
            public void run() {
                try {
                    // The upload only runs when the list holds more than one entry; with one entry
                    // or none, no aids parameter is sent.
                    if (images.size() > 1) {
                        params.put("aids", TextUtils.join(",", selector.upload(images)));
                    }
                } catch (IOException e) {
                    handler.sendEmptyMessage(2);
                    return;
                }
                HttpUtil.answer(handler, "reply", params, null).sendToTarget();
            }
        }.start();
    }

    void report(Handler handler, String threadId) {
        HttpUtil.request(handler, "report", Collections.singletonMap("tid", threadId), null);
    }
}

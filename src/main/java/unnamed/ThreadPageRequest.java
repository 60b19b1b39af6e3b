/*
 * Each load starts its own thread, which builds the tid, page and order parameters, posts them to
 * thread, and fills one message. The stamp rides in arg1 so the receiver can tell which load an
 * answer belongs to. Cancelling only sets a flag that is checked just before sending. It stops
 * neither the thread nor the request, and the flag stays set for every later load on this object.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.motan.client.bean.PostDetialListBean;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads one page of a thread on a background thread and hands the result to the handler: 4 with
 * the page, 2 network failure, 16 login needed, 7 the server's error text. arg1 carries the
 * caller's stamp. A cancelled request sends nothing.
 */
class ThreadPageRequest {
    private final String threadId;
    private final Handler handler;
    /**
     * The flag is volatile, so the loading threads see a cancel made on the caller's thread.
     */
    private volatile boolean cancelled = false;

    ThreadPageRequest(Context context, String threadId, Handler handler) {
        this.threadId = threadId;
        this.handler = handler;
    }

    void cancel(boolean interrupt) {
        cancelled = true;
    }

    void loadAscending(int stamp, String page) {
        load(stamp, page, "asc");
    }

    void loadDescending(int stamp, String page) {
        load(stamp, page, "desc");
    }

    private void load(final int stamp, final String page, final String order) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("tid", threadId);
                params.put("page", page);
                params.put("order", order);
                // The message is obtained before the request, so each branch only changes what and
                // obj.
                Message msg = handler.obtainMessage(4);
                msg.arg1 = stamp;
                try {
                    JSONObject answer = HttpUtil.post("thread", params);
                    int code = answer.optInt("code", 1);
                    // Code 0 is success and 2 means login is needed; a missing code defaults to 1
                    // and takes the error branch.
                    if (code == 0) {
                        msg.obj = JsonUtil.fromJson(answer.optString("data"), PostDetialListBean.class);
                    } else if (code == 2) {
                        msg.what = 16;
                    } else {
                        msg.what = 7;
                        msg.obj = answer.optString("msg");
                    }
                } catch (IOException e) {
                    msg.what = 2;
                }
                if (!cancelled) {
                    msg.sendToTarget();
                }
            }
        }).start();
    }
}

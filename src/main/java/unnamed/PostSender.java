/*
 * Builds the form fields of a new thread on the caller's thread. A background thread then uploads
 * the chosen images, posts the thread to "new_thread" and sends the handler exactly one result
 * message. One shared instance is used, and init must run before a send that can end in a login
 * error, because that path clears the stored login through the saved context.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.motan.client.bean.AddPicItemBean;
import com.motan.client.bean.PostDetailDataInfo;
import com.motan.client.bean.PostThreadBean;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发新帖：先上传图片，再把帖子发给服务器。结果交给 handler：9 新帖 id，5 服务器的错误文字，
 * 2 网络错误，3 图片上传失败（ImageSelectorHelper 已提示）。
 */
class PostSender {
    /**
     * Created lazily under the class lock by getInstance.
     */
    private static PostSender instance;
    private Context context;

    static synchronized PostSender getInstance() {
        if (instance == null) {
            instance = new PostSender();
        }
        return instance;
    }

    void init(Context context) {
        // The application context is kept, so the shared instance never holds on to an activity.
        this.context = context.getApplicationContext();
    }

    void send(final Handler handler, PostThreadBean bean, PostDetailDataInfo detail, final ImageSelectorHelper picker,
            final List<AddPicItemBean> images, CharSequence location) {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("fid", bean.getFid());
        params.put("subject", bean.getSubject());
        params.put("message", bean.getMessage());
        String typeid = bean.getTypeid();
        // The preset forum, if it has thread types, takes its first (default) type when none was chosen.
        if (TextUtils.isEmpty(typeid) && detail != null && bean.getFid().equals(detail.getFid()) && !detail.getThemetype().isEmpty()) {
            // With an empty typeid, a fid matching the preset forum and a non-empty themetype
            // list, the first type's id is sent.
            typeid = detail.getThemetype().get(0).getTypeId();
        }
        // Never null: "" means no thread type.
        params.put("typeid", typeid == null ? "" : typeid);
        if (location != null && location.length() > 0) {
            params.put("location", location.toString());
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    // The ids that upload returns are joined, so "3" and "7" give "3,7". Upload
                    // runs first, and a failed upload sends 3 without posting the thread.
                    params.put("aids", TextUtils.join(",", picker.upload(images)));
                } catch (IOException e) {
                    handler.sendEmptyMessage(3);
                    return;
                }
                try {
                    JSONObject answer = HttpUtil.post("new_thread", params);
                    // A missing code reads as 1 and is then compared like any server code.
                    int code = answer.optInt("code", 1);
                    if (code == HttpUtil.CODE_OK) {
                        // A missing data object or tid throws and ends as message 5 with empty
                        // text.
                        handler.obtainMessage(9, answer.getJSONObject("data").getString("tid")).sendToTarget();
                    } else {
                        if (code == HttpUtil.CODE_LOGIN) {
                            // The stored login is no longer valid: the next send asks for a new one.
                            PrefsUtil.clearLoginInfo(context);
                        }
                        handler.obtainMessage(5, answer.optString("msg")).sendToTarget();
                    }
                } catch (IOException e) {
                    // Network failure of the post itself.
                    handler.sendEmptyMessage(2);
                } catch (Exception e) {
                    // Any other failure, such as a malformed answer, sends 5 with "", which the
                    // handler shows as the generic send failure.
                    handler.obtainMessage(5, "").sendToTarget();
                }
            }
        }.start();
    }
}

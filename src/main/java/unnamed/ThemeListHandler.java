/*
 * Applies ThemeLoader's messages to the post page on the handler's thread. Messages 1 and 3 toggle
 * the load_layout view, and messages 2 and 5 show toasts. Message 4 keeps the whole list and marks
 * it loaded. Only the first time, it scans the list for the preset forum to build the popup's
 * adapter and the post's PostDetailDataInfo.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.motan.client.activity3256.R;
import com.motan.client.bean.HomeChildren;
import com.motan.client.bean.PostDetailDataInfo;
import com.motan.client.bean.PostThemeType;

import java.util.ArrayList;
import java.util.List;

/**
 * 版块列表的加载结果：1 显示加载条，3 隐藏，4 得到列表（预选版块下的子版块和主题分类另给子版块弹窗），
 * 2 网络错误，5 失败（文字）。
 */
class ThemeListHandler extends Handler {
    final PostMsgView postView;

    ThemeListHandler(PostMsgView postView) {
        super();
        this.postView = postView;
    }

    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                postView.activity.findViewById(R.id.load_layout).setVisibility(View.VISIBLE);
                break;
            case 2:
                postView.showLongToast(R.string.forum_list_load_error);
                break;
            case 3:
                postView.activity.findViewById(R.id.load_layout).setVisibility(View.GONE);
                break;
            case 4:
                List<HomeChildren> list = (List<HomeChildren>) msg.obj;
                postView.themes = list;
                postView.themeLoaded = true;
                // The adapter and postDetail are built only once; later 4 messages replace the
                // stored list but keep both.
                if (postView.themeAdapter == null) {
                    // The rows under the preset forum for the sub-forum popup; its own thread types
                    // (one level down, not a sub-forum's) for postDetail.
                    List<HomeChildren> subs = new ArrayList<HomeChildren>();
                    List<PostThemeType> types = new ArrayList<PostThemeType>();
                    // -1 means the preset forum has not been met yet; after it, node holds that
                    // forum's node value.
                    int node = -1;
                    String fid = null;
                    // For example, with the preset A at node 1 and rows A(1), B(2, type ""), C(3,
                    // type ""), D(2, type "x"), E(1), the sub-forums are B, C and D and the types
                    // are B only. The loop stops at E.
                    for (HomeChildren row : list) {
                        if (node >= 0 && row.getNode() <= node) {
                            break;
                        } else if (node >= 0) {
                            subs.add(row);
                            if ("".equals(row.getType()) && row.getNode() == node + 1) {
                                types.add(new PostThemeType(row.getTypeid(), row.getTitle()));
                            }
                        } else if (row.getNode() > 0 && row.getTitle().equals(postView.selectedTheme)) {
                            node = row.getNode();
                            fid = row.getFid();
                        }
                    }
                    // When no row matches the preset title, both lists stay empty and fid stays
                    // null.
                    postView.themeAdapter = postView.new ThemeAdapter(subs);
                    postView.postDetail = new PostDetailDataInfo(fid, types);
                }
                break;
            case 5:
                String text = (String) msg.obj;
                // A null or empty text falls back to the generic load error; ThemeLoader sends ""
                // for any non-network exception.
                postView.showLongToast(text == null || "".equals(text) ? postView.context.getString(R.string.forum_list_load_error) : text);
                break;
            default:
                break;
        }
    }
}

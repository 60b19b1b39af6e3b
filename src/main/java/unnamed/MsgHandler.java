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
class MsgHandler extends Handler {
    final PostMsgView fragment;

    MsgHandler(PostMsgView fragment) {
        super();
        this.fragment = fragment;
    }

    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                fragment.activity.findViewById(R.id.load_layout).setVisibility(View.VISIBLE);
                break;
            case 2:
                fragment.showLongToast(R.string.forum_list_load_error);
                break;
            case 3:
                fragment.activity.findViewById(R.id.load_layout).setVisibility(View.GONE);
                break;
            case 4:
                List<HomeChildren> list = (List<HomeChildren>) msg.obj;
                fragment.themes = list;
                fragment.themeLoaded = true;
                if (fragment.themeAdapter == null) {
                    // The rows under the preset forum for the sub-forum popup; its own thread types
                    // (one level down, not a sub-forum's) for postDetail.
                    List<HomeChildren> subs = new ArrayList<HomeChildren>();
                    List<PostThemeType> types = new ArrayList<PostThemeType>();
                    int node = -1;
                    String fid = null;
                    for (HomeChildren row : list) {
                        if (node >= 0 && row.getNode() <= node) {
                            break;
                        } else if (node >= 0) {
                            subs.add(row);
                            if ("".equals(row.getType()) && row.getNode() == node + 1) {
                                types.add(new PostThemeType(row.getTypeid(), row.getTitle()));
                            }
                        } else if (row.getNode() > 0 && row.getTitle().equals(fragment.selectedTheme)) {
                            node = row.getNode();
                            fid = row.getFid();
                        }
                    }
                    fragment.themeAdapter = fragment.new ThemeAdapter(subs);
                    fragment.postDetail = new PostDetailDataInfo(fid, types);
                }
                break;
            case 5:
                String text = (String) msg.obj;
                fragment.showLongToast(text == null || "".equals(text) ? fragment.context.getString(R.string.forum_list_load_error) : text);
                break;
            default:
                break;
        }
    }
}

/*
 * A tap on a row whose node is 0 or below does nothing, so the popup stays open until a usable row
 * is picked.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.motan.client.bean.HomeChildren;

/**
 * 子版块弹窗里选中一行（node > 0）：把它设为发帖的版块和分类，显示它的路径
 */
class SubForumClickListener implements AdapterView.OnItemClickListener {
    final PostMsgView postView;

    SubForumClickListener(PostMsgView postView) {
        this.postView = postView;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HomeChildren forum = (HomeChildren) parent.getItemAtPosition(position);
        if (forum.getNode() > 0) {
            // The earlier picked position is dropped (-1) whenever a sub-forum is chosen here.
            postView.selectedPos = -1;
            postView.setTheme(forum.getTitle(), forum.getFid(), forum.getTypeid());
            postView.themeText.setText(forum.getPath());
            postView.subForumPopup.dismiss();
        }
    }
}

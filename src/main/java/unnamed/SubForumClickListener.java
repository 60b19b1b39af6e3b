package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.motan.client.bean.HomeChildren;

/**
 * 子版块弹窗里选中一行（node > 0）：把它设为发帖的版块和分类，显示它的路径
 */
class SubForumClickListener implements AdapterView.OnItemClickListener {
    final PostMsgView fragment;

    SubForumClickListener(PostMsgView fragment) {
        this.fragment = fragment;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HomeChildren forum = (HomeChildren) parent.getItemAtPosition(position);
        if (forum.getNode() > 0) {
            fragment.selectedPos = -1;
            fragment.setTheme(forum.getTitle(), forum.getFid(), forum.getTypeid());
            fragment.themeText.setText(forum.getPath());
            fragment.subForumPopup.dismiss();
        }
    }
}

/*
 * Handles a choice from the title dropdown. Choosing the current tab again does nothing, and while
 * the first load is pending the change is refused with a toast. Otherwise it records the tab,
 * shows its title and opens the forum list, the sub-forum picker or the thread-type picker.
 */
package unnamed;

import com.motan.client.activity3256.R;

class TabSelectListener implements DropdownPopup.OnMenuItemSelectedListener {
    final PostListFragment fragment;

    TabSelectListener(PostListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(int id) {

        if (this.fragment.tabIndex != id) {
            if (this.fragment.loadPending) {
                this.fragment.showLongToast(R.string.get_data_before);
            } else {
                this.fragment.tabIndex = id;
                this.fragment.titleView.setText(this.fragment.tabTitles.get(id));
                switch(id){
                    case 0: // 帖子列表
                        // showForumList then replaces the tab title with the forum's own name.
                        this.fragment.showForumList();
                        break;
                    case 1: // 子版块
                        this.fragment.openSubForum();
                        break;
                    case 2: // 主题分类
                        this.fragment.openPlateTheme();
                        break;
                }
            }
        }
    }

}

/*
 * Applies the results of the full forum-list load and of pull refreshes to its ForumListFragment,
 * writing the fragment's package-private fields directly. Unlike the favourites handler, it never
 * sets forumList to null on failure. Once a list is loaded, later errors therefore appear as
 * toasts and the list stays. Codes 2, 3 and 4104 end any pending refresh through
 * updateRefreshTime; codes 5 and 6 do not.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.motan.client.activity3256.R;
import com.motan.client.bean.CatAndForumList;

class ForumListHandler extends Handler {
  ForumListHandler(ForumListFragment fragment) {
    this.fragment = fragment;
  }

  final ForumListFragment fragment;
  @Override
public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            fragment.showLoading();
            break;
        case 4:
            fragment.hideLoading();
            // When a pull refresh is pending, updateRefreshTime collapses the header and stamps
            // the time as the list arrives.
            if (fragment.pendingRefresh) {
                fragment.updateRefreshTime();
                fragment.pendingRefresh = false;
            }
            fragment.forumListView.setVisibility(View.VISIBLE);
            // msg.obj must be a CatAndForumList. Its group and child lists feed a new adapter that
            // replaces the previous one.
            fragment.forumList = (CatAndForumList) msg.obj;
            fragment.groupData = fragment.forumList.getGroup();
            fragment.childData = fragment.forumList.getChilds();
            fragment.forumAdapter = new ForumExpandableAdapter(fragment.context,
                    fragment.groupData, R.layout.group,
                    new String[] {
                    "g"
                    }, new int[] {
                        R.id.groupto
                    }, fragment.childData, R.layout.child,
                    new String[] {
                            "title",
                            "todayposts"
                    }, new int[] {
                            R.id.childname,
                            R.id.todayposts
                    }, fragment.forumListView);
            fragment.forumListView.setAdapter(fragment.forumAdapter);
            // All groups are expanded after every load, so each forum row is visible at once.
            for (int i = 0; i < fragment.groupData.size(); i++) {
                fragment.forumListView.expandGroup(i);
            }
            break;
        case 2:
            fragment.hideLoading();
            if (fragment.forumList == null) {
                fragment.clickToRefresh.setVisibility(View.VISIBLE);
                fragment.clickToRefreshText.setVisibility(View.VISIBLE);
                fragment.clickToRefreshText.setText(R.string.load_error_tv);
            } else {
                fragment.showShortToast(R.string.no_net_and_check);
            }
            fragment.updateRefreshTime();
            break;
        // Shows a toast only; the loading indicator is left as it is.
        case 6:
            fragment.showShortToast(R.string.forum_list_load_error);
            break;
        case 5:
            fragment.hideLoading();
            // The error text arrives as msg.obj. It goes to the inline panel when nothing is
            // loaded, otherwise to a toast.
            String error = (String)msg.obj;
            if (fragment.forumList == null) {
                fragment.clickToRefresh.setVisibility(View.VISIBLE);
                fragment.clickToRefreshText.setVisibility(View.VISIBLE);
                fragment.clickToRefreshText.setText(error);
            } else {
                fragment.showShortToast(error);
            }
            break;
        case 3:
            fragment.updateRefreshTime();
            break;
        // Makes the same panel-or-toast choice with the no-forums string, then ends any pending
        // refresh.
        case 4104:
            fragment.hideLoading();
            if (fragment.forumList == null) {
                fragment.clickToRefresh.setVisibility(View.VISIBLE);
                fragment.clickToRefreshText.setVisibility(View.VISIBLE);
                fragment.clickToRefreshText.setText(R.string.no_plate_yet);
            } else {
                fragment.showShortToast(R.string.no_plate_yet);
            }
            fragment.updateRefreshTime();
            break;
        }
    }
}

/*
 * Applies the results of the favourite-forums load to the ForumListFragment it was built with,
 * writing directly into that fragment's package-private fields. Each msg.what picks one reaction:
 * show the spinner, build and show the expandable list, send the user to login, or hide the
 * spinner and show a toast. Most failure branches also set forumList to null, which this handler
 * and the fragment treat as "nothing loaded".
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.motan.client.activity3256.R;
import com.motan.client.bean.CatAndForumList;

class FavoriteHandler extends Handler {
  FavoriteHandler(ForumListFragment fragment) {
    this.fragment = fragment;
  }

  final ForumListFragment fragment;
  @Override
public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            fragment.showLoading();
            break;
        case 16:
            fragment.hideLoading();
            fragment.showShortToast(R.string.login_tip);
            // Request code 203 makes handleActivityResult call showFavorites again after a
            // successful login.
            fragment.startLoginForResult(203);
            fragment.forumList = null;
            fragment.forumListView.setVisibility(View.GONE);
            break;
        case 4:
            fragment.hideLoading();
            fragment.forumListView.setVisibility(View.VISIBLE);
            // msg.obj must be a CatAndForumList here; any other type makes the cast throw
            // ClassCastException.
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
            // Every group is expanded, so all child rows show without tapping; with three groups,
            // expandGroup runs for 0, 1 and 2.
            for (int i = 0; i < fragment.groupData.size(); i++) {
                fragment.forumListView.expandGroup(i);
            }
            break;
        case 2:
            fragment.hideLoading();
            // A null forumList means no list is on screen, so the inline click-to-refresh panel
            // shows instead of a toast. The branches below that null the list send later errors
            // down this path.
            if (fragment.forumList == null) {
                fragment.clickToRefresh.setVisibility(View.VISIBLE);
                fragment.clickToRefreshText.setVisibility(View.VISIBLE);
                fragment.clickToRefreshText.setText(R.string.load_error_tv);
            } else {
                fragment.showShortToast(R.string.no_net_and_check);
            }
            // Also collapses any pull-to-refresh header left open and stamps the time.
            fragment.updateRefreshTime();
            break;
        case 5:
            fragment.hideLoading();
            fragment.forumList = null;
            fragment.showShortToast(R.string.no_net_and_check);
            break;
        case 3:
            fragment.updateRefreshTime();
            break;
        case 6:
            fragment.hideLoading();
            fragment.forumList = null;
            fragment.showShortToast("\u6CA1\u6709\u6536\u85CF\u8BB0\u5F55");
            break;
        case 7:
            fragment.hideLoading();
            fragment.forumList = null;
            fragment.showShortToast("\u6CA1\u6709\u6536\u85CF\u8BB0\u5F55");
            break;
        case 8:
            fragment.hideLoading();
            // msg.obj is expected to be the message String itself.
            fragment.showShortToast((String) msg.obj);
            fragment.forumList = null;
            break;
        }
    }
}

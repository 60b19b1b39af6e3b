/*
 * Handles pull-to-refresh results on the fragment's list. A failure (2) shows a toast, and codes 7
 * and 8 silently end the refresh. An empty result (5) shows a toast only when no posts were ever
 * loaded. A loaded page (4) replaces the shown posts unless it is empty.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.motan.client.activity3256.R;
import com.motan.client.bean.PostsDataBean;

//下拉刷新帖子数据的handler
class HomeLoadHandler extends Handler {
	final HomeFragment fragment;

	HomeLoadHandler(HomeFragment homeFragment) {
		fragment=homeFragment;
	}


	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		// Hides the retry controls and ends only the refresh animation, not the loading state.
		case 5:
			// 空数据
			fragment.clickToRefresh.setVisibility(View.GONE);
			fragment.clickToRefreshText.setVisibility(View.GONE);
			fragment.rightListView.onRefreshComplete();
			if (fragment.postsData == null) {
				fragment.showShortToast(R.string.load_empty_data);
			}
			break;
		case 2:
			// 刷新失败
			fragment.showLongToast(R.string.refresh_failure);
			fragment.finishRefresh();
			break;
		case 7:
		case 8:
			fragment.finishRefresh();
			break;
		case 4: {
			fragment.hideLoading();
			fragment.clickToRefresh.setVisibility(View.GONE);
			fragment.clickToRefreshText.setVisibility(View.GONE);

			// 取得帖子数据
			PostsDataBean postsDataBean = (PostsDataBean) msg.obj;
			// 数据为空则只结束刷新，否则对拉下来的数据进行适当的调整
			if (postsDataBean.getForumlist().size() < 1) {
				fragment.rightListView.onRefreshComplete();
				break;
			} else {
				// A non-empty result replaces postsData completely and updateAdapter redraws; an
				// empty one keeps the old posts.
				fragment.postsData = postsDataBean;
				fragment.updateAdapter();
				fragment.rightListView.onRefreshComplete();
			}
			break;
		}
		}

	}

}

/*
 * Handles load-more results. Every code it handles ends the load-more state, which lets
 * HomeLoadMoreListener request again. Only a loaded page (4) changes data.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.motan.client.activity3256.R;
import com.motan.client.bean.PostsDataBean;

//上拉加载更多 通过上拉列表最底部 触发加载更多的Handler
class HomeLoadMoreHandler extends Handler {
	final HomeFragment	fragment;

	HomeLoadMoreHandler(HomeFragment homeFragment) {
		fragment=homeFragment;
	}


	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 5:
			// 空数据
			fragment.finishLoadMore();
			if (fragment.postsData == null) {
				fragment.showShortToast(R.string.load_empty_data);
			}
			break;
		case 2:
		case 7:
		case 8:
			fragment.finishLoadMore();
			break;
		case 4:
			
			fragment.rightListView.onLoadMoreComplete();
			fragment.loadingMore = false;
			fragment.clickToRefresh.setVisibility(View.GONE);
			fragment.clickToRefreshText.setVisibility(View.GONE);
			// 取得帖子数据
			PostsDataBean postsDataBean = (PostsDataBean) msg.obj;
			// Appends the new page to the posts already held, so postsData must already exist from
			// an earlier load; updateAdapter then shows the merged list.
			fragment.postsData.getForumlist().addAll(postsDataBean.getForumlist());
			fragment.updateAdapter();
			break;
		}
	}

}

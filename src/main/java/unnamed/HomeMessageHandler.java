/*
 * Handles the first load of a category and its retries on the fragment. Code 1 shows loading, 2
 * and 7 report failure, 4 carries a loaded page, and 5 and 8 mean empty data. For each failure or
 * empty code, the retry controls appear only when no posts were ever loaded; otherwise a toast
 * keeps the old list on screen. After every message, including the start message, the full-page
 * loading layout is hidden.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.motan.client.activity3256.R;
import com.motan.client.bean.PostsDataBean;

/**
 * 处理帖子加载结果并更新界面
 */
class HomeMessageHandler extends Handler {
	final HomeFragment	fragment;

	HomeMessageHandler(HomeFragment homeFragment) {
		fragment=homeFragment;
	}


	/**
	 * Any result enables pulling; only the start message leaves it as it was.
	 */
	@Override
	public void handleMessage(Message msg) {
		
		// 除开始加载外都允许下拉
		if (msg.what != 1)
			fragment.rightListView.setPullEnabled(true);
		
		switch (msg.what) {
		case 1: {
			// 开始加载
			fragment.showLoading();
			break;
		}
		case 2: {
			// 加载失败
			fragment.rightListView.finishLoading();
			fragment.hideLoading();
			if (fragment.postsData == null) {
				fragment.clickToRefresh.setVisibility(View.VISIBLE);
				fragment.clickToRefreshText.setVisibility(View.VISIBLE);
				fragment.clickToRefreshText.setText(R.string.load_error_tv);
			} else {
				//加载失败并且手上又有数据
				fragment.showShortToast(R.string.not_net_and_refresh_failure);
			}
			break;
		}
		case 4: {
			// 帖子加载完成
			fragment.hideLoading();
			fragment.clickToRefresh.setVisibility(View.GONE);
			fragment.clickToRefreshText.setVisibility(View.GONE);
			PostsDataBean loaded = (PostsDataBean) msg.obj;
			// Only a non-empty page replaces postsData and takes currentPage from its page info,
			// which load-more later parses as a number.
			if (loaded.getForumlist().size() > 0) {
				// 有数据才替换手上的数据和页码
				fragment.postsData = loaded;
				fragment.currentPage = fragment.postsData.getPageinfo().getNowPage();
				// Same choice as updateAdapter: a new adapter when none exists or needReset is
				// set, otherwise updateData. Unlike updateAdapter, this path also clears
				// needReset.
				if (fragment.currentType != 4) {
					// 适配器为空(初次加载)或者需要清空则全新设置
					if (fragment.forumAdapter == null) {
						fragment.forumAdapter = new ForumAdapter(fragment.context,
								fragment.postsData.getForumlist());
						fragment.rightListView.setDataAdapter(fragment.forumAdapter);
						fragment.rightListView.finishLoading();
						fragment.rightListView.onDataLoaded();
						fragment.needReset = false;
					} else {
						// 切换需要清除数据,则替换掉原来的所有数据
						if (fragment.needReset) {
							fragment.forumAdapter = new ForumAdapter(fragment.context,
									fragment.postsData.getForumlist());
							fragment.rightListView.setDataAdapter(fragment.forumAdapter);
							fragment.rightListView.finishLoading();
							fragment.rightListView.onDataLoaded();
							fragment.needReset = false;
						} else {
							fragment.forumAdapter.updateData(fragment.postsData.getForumlist());
							fragment.rightListView.finishLoading();
							fragment.rightListView.onDataLoaded();
						}
					}
				}else {
					// 适配器为空(初次加载)或者需要清空则全新设置
					if (fragment.threadAdapter == null) {
						fragment.threadAdapter = new ThreadAdapter(fragment.context,
								fragment.rightListView, fragment.postsData.getForumlist());
						fragment.rightListView.setDataAdapter(fragment.threadAdapter);
						fragment.rightListView.finishLoading();
						fragment.rightListView.onDataLoaded();
						fragment.needReset = false;
					} else {
						// 切换需要清除数据,则替换掉原来的所有数据
						if (fragment.needReset) {
							fragment.threadAdapter = new ThreadAdapter(fragment.context,
									fragment.rightListView, fragment.postsData.getForumlist());
							fragment.rightListView.setDataAdapter(fragment.threadAdapter);
							fragment.rightListView.finishLoading();
							fragment.rightListView.onDataLoaded();
							fragment.needReset = false;
						} else {
							fragment.threadAdapter.updateData(fragment.postsData.getForumlist());
							fragment.rightListView.finishLoading();
							fragment.rightListView.onDataLoaded();
						}
					}
				}
				
			} else {
				// 空数据的话只给一个提示
				fragment.showLongToast(R.string.load_empty_data);
			}
			break;
		}
		case 5:
		// Codes 5 and 8 both count as empty data and use the empty-data text.
		case 8: {
			// 空数据
			fragment.hideLoading();
			fragment.rightListView.finishLoading();
			if (fragment.postsData == null) {
				fragment.clickToRefresh.setVisibility(View.VISIBLE);
				fragment.clickToRefreshText.setVisibility(View.VISIBLE);
				fragment.clickToRefreshText.setText(R.string.load_empty_data);
			} else {
				//加载失败并且手上又有数据
				fragment.showShortToast(R.string.load_empty_data);
			}
			break;
		}
		case 7: {
			// 加载异常
			fragment.hideLoading();
			fragment.rightListView.finishLoading();
			if (fragment.postsData == null) {
				fragment.clickToRefresh.setVisibility(View.VISIBLE);
				fragment.clickToRefreshText.setVisibility(View.VISIBLE);
				fragment.clickToRefreshText.setText(R.string.load_error_tv);
			} else {
				//加载失败并且手上又有数据
				fragment.showShortToast(R.string.not_net_and_refresh_failure);
			}
			break;
		}

		}
		
		// 隐藏切换类型时的数据加载
		fragment.focusLoadLayout.setVisibility(View.GONE);
	}

}

/*
 * Runs the home page: a recommendation gallery with dots and a title sits in the header of a
 * pull-to-refresh post list, and a dropdown picks which post category the list shows. initView
 * finds the views and wires the listeners, starts the ad load, fills the parallel type lists and
 * calls switchType, which asks the shared PostsLoader for posts. Results arrive as messages: first
 * loads go to HomeMessageHandler, and load-more results go to HomeLoadMoreHandler. Those helper
 * classes read and write this class's package-private fields (postsData, currentPage, loadingMore,
 * needReset, the adapters) directly, so the fields are shared state across the files. Category
 * index 4 lists posts through ThreadAdapter and every other index through ForumAdapter; clicks
 * open thread details, ad targets, or the chat screen or login.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.motan.client.activity.IMInfoService;
import com.motan.client.activity.LoginActivity;
import com.motan.client.activity.PostsListActivity;
import com.motan.client.activity.ThreadDetailActivity;
import com.motan.client.activity3256.R;
import com.motan.client.bean.AdBean;
import com.motan.client.bean.CacheBean;
import com.motan.client.bean.PostsBean;
import com.motan.client.bean.PostsDataBean;
import com.motan.client.view.PullToRefreshRightListView;
import com.motan.client.view.RecommendGallery;

import io.rong.app.RongBaseContext;
import io.rong.app.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeFragment extends BasePage implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener{

	/**
	 * 主界面中间
	 */
	private TextView focusTypeText = null;
	/**
	 * Opens chat or login; initView and onClick hide it whenever AppConfig.imEnabled is false.
	 */
	private Button mochatButton;
	
	/**
	 * 主界面消息图标
	 */
	private ImageView unreadMsgMark;

	/**
	 * 主界面游戏中心
	 */
	private Button gameCenterButton;

	/**
	 * 主界面所用的ViewPage
	 */
	private ViewPager viewPager;
	/**
	 * Full-page loading layout; onClick shows it on retry only when there are no posts and the
	 * recommendation area is gone, and HomeMessageHandler hides it after every message it handles.
	 */
	LinearLayout focusLoadLayout;

	/**
	 * 更新数据按钮
	 */
	TextView clickToRefresh;
	/**
	 * Shown together with clickToRefresh after a failed or empty first load; HomeMessageHandler
	 * sets its text to the error or empty-data string.
	 */
	TextView clickToRefreshText;

	/**
	 * 为了轻松的找到焦点条，然后用Popupwindow 它显示的下拉菜单
	 */
	private View focusBar = null;

	/**
	 * 存放右列表数据帖子
	 */
	PostsDataBean postsData = null;

	/**
	 * 读取实际数据 + 线程 刷新操作的主线程Handler后的回调
	 */
	private Handler messageHandler = new HomeMessageHandler(this);


	/**
	 * 中间顶端的推荐图片
	 */
	RecommendGallery recommendGallery = null;
	/**
	 * Holds one RadioButton per ad, each with its index as its id, so checking child i marks ad i.
	 */
	private RadioGroup titlePointGroup;
	private TextView recommendTitle;


	/**
	 * 推荐列表所用适配器
	 */
	AdAdapter adAdapter = null;

	/************************************ 以下是帖子的获取 ************************************/
	/**
	 * 更新时是否需要重置adapter 每当正在使用的listview和数据停止更新并且显示另一个listview时候这个设为true
	 */
	boolean needReset = false;

	/**
	 * 记录是否正在加载更多
	 */
	boolean loadingMore = false;

	// typeTitles、typeKeys作为类型存储，currentType指定使用哪一个
	List<String> typeTitles = new ArrayList<String>();
	/**
	 * Parallel to typeTitles: the same index gives a category's label and its request key, and
	 * currentType is that index.
	 */
	List<String> typeKeys = new ArrayList<String>();
	/**
	 * Index into typeTitles and typeKeys; the value 4 switches every adapter branch to
	 * ThreadAdapter.
	 */
	int currentType = 0;

	/**
	 * 最近页面加载时间
	 */
	long lastLoadTime = 0;

	/**
	 * Shared loader instance; switchType assigns it, and HomeLoadMoreListener uses this field
	 * directly, so switchType has to run before any load-more.
	 */
	PostsLoader postsLoader;
	// 对应于Loader的下载页面
	String currentPage = "";

	/**
	 * 下拉刷新及上拉加载更多监听
	 */
	private PullToRefreshRightListView.OnRefreshListener refreshListener = new HomeRefreshListener(this);
	/**
	 * Both listeners hold this fragment and change its fields: the load-more one advances
	 * currentPage and sets loadingMore.
	 */
	private PullToRefreshRightListView.OnLoadMoreListener loadMoreListener = new HomeLoadMoreListener(this);

	RelativeLayout recommendLayout;
	private LinearLayout headerLayout;
	/**
	 * Has headerLayout as a header view, so adapter positions in onItemClick are offset from list
	 * positions.
	 */
	PullToRefreshRightListView rightListView;
	/**
	 * Only the adapter that matches currentType (thread for 4, forum otherwise) is used; the other
	 * may stay null.
	 */
	ForumAdapter forumAdapter;
	ThreadAdapter threadAdapter;

	/**
	 * 更新帖子列表(更新adapter)
	 */
	final void updateAdapter() {
		// Rebuilds the adapter and attaches it to the list when needReset is set or none exists
		// yet; otherwise it pushes the current forum list into the existing adapter. Both paths
		// then end the list's loading state and signal that data arrived.
		if(currentType != 4){
			if(needReset || forumAdapter == null){// 占时设为true时，每次都重新设置适配器
				forumAdapter = new ForumAdapter(context, postsData.getForumlist());
				rightListView.setDataAdapter(forumAdapter);
				rightListView.finishLoading();
				rightListView.onDataLoaded();
			} else {
				forumAdapter.updateData(postsData.getForumlist());
				rightListView.finishLoading();
				rightListView.onDataLoaded();
			}
		}else{
			if(needReset || threadAdapter == null){// 占时设为true时，每次都重新设置适配器
				threadAdapter = new ThreadAdapter(context, rightListView, postsData.getForumlist());
				rightListView.setDataAdapter(threadAdapter);
				rightListView.finishLoading();
				rightListView.onDataLoaded();
			} else {
				threadAdapter.updateData(postsData.getForumlist());
				rightListView.finishLoading();
				rightListView.onDataLoaded();
			}
		}


	}

	/**
	 * 完成刷新操作
	 */
	final void finishRefresh() {
		// Called by the load handlers when a pull-to-refresh ends for any reason; hides the retry
		// controls and ends both the refresh animation and the loading state.
		clickToRefresh.setVisibility(View.GONE);
		clickToRefreshText.setVisibility(View.GONE);
		rightListView.onRefreshComplete();
		rightListView.finishLoading();
		
	}

	/**
	 * 完成上拉加载更多操作
	 */
	final void finishLoadMore() {
		clickToRefresh.setVisibility(View.GONE);
		clickToRefreshText.setVisibility(View.GONE);
		rightListView.onLoadMoreComplete();
		rightListView.finishLoading();
		// Clearing the flag lets HomeLoadMoreListener request the next page again.
		loadingMore = false;
		
	}


	/**
	 * 推荐滚动时，标题和标题点也随之更新
	 * 
	 * 加载完数据后显示出标题点，并选中当前推荐对应的点
	 * 
	 * @param size
	 */
	final void showRecommendPoints(int size) {
		// 先清空原先的点
		titlePointGroup.removeAllViews();
		// size has to be above zero because of the modulo below; the dots are rebuilt from scratch
		// so a shorter ad list leaves no stale dots.
		titlePointGroup.clearCheck();

		for (int i = 0; i < size; i++) {// 点数等于广告数
			RadioButton radioButton = (RadioButton) LayoutInflater.from(context).inflate(
					R.layout.recommend_title_point, null);
			// The id equals the index, matching the child order that later lookups use.
			radioButton.setId(i);
			radioButton.setHeight(context.getResources().getDimensionPixelSize(R.dimen.recommend_rb_w));
			titlePointGroup.addView(radioButton);
		}
		((RadioButton) titlePointGroup.getChildAt(recommendGallery.getSelectedItemPosition() % size))
				.setChecked(true);

		// The modulo maps the gallery position onto a dot, e.g. position 7 with size 3 checks dot
		// 1, while the title comes from the adapter at the unreduced position.
		AdBean adBean = (AdBean) adAdapter.getItem(recommendGallery
				.getSelectedItemPosition());
		recommendTitle.setText(adBean.getAdTitle());
	}

	/**
	 * 当类型切换时调用
	 * 
	 * @param type
	 */
	public void switchType(int type) {
		// Stores the index, shows its label, initializes the loader with the context and requests
		// the stored currentPage for the new key.
		currentType = type;
		focusTypeText.setText(typeTitles.get(currentType));
		postsLoader = PostsLoader.getInstance();
		postsLoader.init(context);
		loadPostsByType(typeKeys.get(currentType));
		
	}

	/**
	 * Result handlers for pull-to-refresh and load-more requests; HomeLoadMoreListener passes
	 * loadMoreHandler to the loader.
	 */
	Handler pullRefreshHandler = new HomeLoadHandler(this);
	Handler loadMoreHandler = new HomeLoadMoreHandler(this);
	DropdownPopup.OnMenuItemSelectedListener focusTypeListener = new FocusTypeSelectedListener(this);
	
	/**
	 * 初始化界面
	 * 
	 * @param
	 */
	public void initView(final Context context, ViewPager viewPager, View view){
		
		// Has to come first because the rest of the method and the loaders use the attached
		// context.
		super.attachContext(context);
		
		this.viewPager = viewPager;

		// 总的加载数据的布局
		focusLoadLayout = view.findViewById(R.id.focus_load_layout);
		
		// 主界面最上方的焦点条
		focusBar = view.findViewById(R.id.main_focus_bar);
		// 焦点条上的按钮点击将弹出一个下拉菜单
		focusTypeText = view.findViewById(R.id.main_focus_type);
		focusTypeText.setOnClickListener(this);
		
		unreadMsgMark = view.findViewById(R.id.unread_msg_mark);
		mochatButton = view.findViewById(R.id.btn_mochat);
		mochatButton.setOnClickListener(this);
		if(!AppConfig.imEnabled){
			mochatButton.setVisibility(View.GONE);
			unreadMsgMark.setVisibility(View.GONE);
		}
		gameCenterButton = view.findViewById(R.id.btn_gamecenter);
		gameCenterButton.setOnClickListener(this);
		// The game center button is hidden in every case, even though it has a click listener.
		gameCenterButton.setVisibility(View.GONE);
		// 从XML中初始化描述
		LayoutInflater inflater = LayoutInflater.from(context);
		// The header is inflated without a parent and later added as the list's header view, so
		// the gallery scrolls with the posts.
		headerLayout = (LinearLayout) inflater
				.inflate(R.layout.right_list_header, null);
		
		recommendLayout = headerLayout
				.findViewById(R.id.recommend_layout);
		
		titlePointGroup = headerLayout
				.findViewById(R.id.title_point);
		
		recommendTitle = headerLayout
				.findViewById(R.id.recommend_title);
		
		recommendGallery = headerLayout
				.findViewById(R.id.recommend_gallery);
		recommendGallery.setSpacing(6);
		recommendGallery.setViewPager(this.viewPager);
		recommendGallery.setOnItemClickListener(this);
		recommendGallery.setOnItemSelectedListener(this);
		// Selection callbacks are not delivered while flinging, so the dots and title in
		// onItemSelected change only when the gallery settles.
		recommendGallery.setCallbackDuringFling(false);
		recommendGallery.setFocusable(false);
		
		// 总体加载数据条及子控件
		loadLayout = headerLayout
				.findViewById(R.id.right_load_data);
		loadProgress = headerLayout
				.findViewById(R.id.right_load_pb);
		loadText = headerLayout.findViewById(R.id.right_load_tv);
		
		// 加载失败时，点击此按钮重新加载数据
		clickToRefresh = view.findViewById(R.id.click_to_refresh);
		clickToRefreshText = view.findViewById(R.id.click_to_refresh_text);
		clickToRefresh.setOnClickListener(this);
		
		rightListView = view
				.findViewById(R.id.right_list);
		// Adding the header shifts list positions, which the index arithmetic in onItemClick
		// compensates for.
		rightListView.addHeaderView(headerLayout);
		rightListView.setOnRefreshListener(refreshListener);
		rightListView.setOnLoadMoreListener(loadMoreListener);
		// Pulling stays disabled until HomeMessageHandler receives any message other than the
		// start-of-load one.
		rightListView.setPullEnabled(false);
		rightListView.setOnItemClickListener(this);
		rightListView.setLongClickable(true);
		rightListView.setFocusable(false);
		
		// The first ad load passes false; the retry button in onClick passes true.
		loadAds(false);
		
		// 初始化类型
		typeTitles.add("");
		// Five categories are added in a fixed order; position 4 is the one that uses
		// ThreadAdapter, and the dropdown selects by this index.
		typeKeys.add("new");
		typeTitles.add("");
		typeKeys.add("hot");
		typeTitles.add("");
		typeKeys.add("reply");
		typeTitles.add("");
		typeKeys.add("digest");
		typeTitles.add("");
		typeKeys.add("");

		focusTypeText.setText(typeTitles.get(currentType));
		// Triggers the first post request for the starting category.
		switchType(currentType);
		
//		 为了主题更改重新注册
		themeManager.getMediator().register(this);

		applyTheme();
		
	}
	
	/**
	 * Gets the shared AdManager, initializes it with the context and hands the results to
	 * AdLoadCallback, which holds this fragment.
	 */
	private void loadAds(boolean needLoad){
		// 初始化广告
		AdManager adManager = AdManager.getInstance();
		adManager.init(context);
		adManager.loadAds(new Handler(),needLoad,"2",new AdLoadCallback(this));
	}

	@Override
	public void applyTheme() {
		super.applyTheme();
	}
	
	/**
	 * 显示或隐藏“有新消息”提示
	 */
	public void updateUnreadMark() {
		// INVISIBLE instead of GONE keeps the mark's space in the layout.
		if (IMClient.getUnreadCount() > 0) {
			unreadMsgMark.setVisibility(View.VISIBLE);
		} else {
			unreadMsgMark.setVisibility(View.INVISIBLE);
		}
	}

	public long getLastLoadTime() {
		return lastLoadTime;
	}

	
	/**
	 * Requests the stored currentPage with the append flag false, then persists currentType (not
	 * the key passed in) under "focus_currentType".
	 */
	public void loadPostsByType(String type){
		postsLoader = PostsLoader.getInstance();
		postsLoader.loadPosts(messageHandler, type, currentPage, false);
		// 缓存当前页面
		PrefsUtil.putString(context, "focus_currentType", currentType + "");
		
	}
	
	/**
	 * 显示loading数据，并请求选定类型的帖子
	 * @param type
	 */
	public void switchTypeAndRefresh(int type) {
		// Does not assign currentType itself, so the persisted preference and later load-more
		// requests use whatever currentType already holds.
		showLoading();
		clickToRefresh.setVisibility(View.GONE);
		clickToRefreshText.setVisibility(View.GONE);
		focusTypeText.setText(typeTitles.get(type));
		loadPostsByType(typeKeys.get(type));
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 点击重新加载数据
		case R.id.click_to_refresh:
			// Retry hides its controls, reloads ads with true, and re-requests the current
			// category.
			clickToRefresh.setVisibility(View.GONE);
			clickToRefreshText.setVisibility(View.GONE);
			loadAds(true);
			switchType(currentType);
			if (postsData == null) {
				if (recommendLayout.getVisibility() == View.GONE){
					focusLoadLayout.setVisibility(View.VISIBLE);
				}
					
			}
			break;
		// 焦点旁的下拉菜单
		case R.id.main_focus_type:
			// Anchors the dropdown to the focus bar with the current index preselected; the choice
			// goes to focusTypeListener.
			DropdownPopup.showDropdownSelectable(context, focusBar, typeTitles,
					focusTypeListener, currentType);
			break;
		
		case R.id.btn_mochat:
			if(!AppConfig.imEnabled){
				mochatButton.setVisibility(View.GONE);
				return;
			}
			// A stored uid means an earlier login; without one, the else branch initializes the
			// chat client and opens login.
			if (AppConfig.imEnabled && !"".equals(PrefsUtil.getUid(context))) {
				// 有登录过,获取一些必要数据
				String name = PrefsUtil.getString(context, "im_name");
				String token = PrefsUtil.getString(context, "im_token");
				String loginToken = PrefsUtil.getString(context, "ry_token");
				// All three stored chat values are required; if any is empty, the login data is
				// cleared and login opens with request code 101.
				if (TextUtils.isEmpty(name) || TextUtils.isEmpty(token)
						|| TextUtils.isEmpty(loginToken)) {

					// 数据不正确清理登录数据
					PrefsUtil.clearLoginInfo(context);

					Intent intent = new Intent(context, LoginActivity.class);
					((Activity) context).startActivityForResult(intent,
							101);
					playForwardAnimation();
					break;
				}
				// 初始化
				if (IMClient.getInstance().isConnected()) {
					// 已经连接
				} else {
					// Connects with the stored token only when the client reports no connection,
					// then starts the info service and the chat screen.
					super.showShortToast("");
					RongBaseContext.getInstance().connect(activity, loginToken);
				}
				activity.startService(new Intent(activity, IMInfoService.class));

				Intent intent = new Intent(activity, MainActivity.class);
				activity.startActivity(intent);
			} else {
				IMClient.getInstance().init(context);
				Intent intent = new Intent(context, LoginActivity.class);
				((Activity) context).startActivityForResult(intent,
						101);
				playForwardAnimation();
			}
			break;
		
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
		
//			点击中间顶端的推荐图片
			if (parent == recommendGallery) {
				// The click is recorded before navigating; the ad type then picks a thread, a
				// board or a web page.
				AdBean adBean = (AdBean) adAdapter.getItem(pos);
				AdManager.getInstance().recordClick(adBean.getAdID());
				if ("2".equals(adBean.getAdType())) {// 类型为话题
					Intent intent = new Intent(context,
							ThreadDetailActivity.class);
					// The thread screen takes lists, so a single ad thread is sent as one-element
					// tid and title lists.
					ArrayList<String> tids = new ArrayList<String>();
					ArrayList<String> titleNameList = new ArrayList<String>();
					tids.add(adBean.getTid());
					titleNameList.add(adBean.getAdTitle());
					intent.putStringArrayListExtra("tids", tids);
					intent.putStringArrayListExtra("titleNameList", titleNameList);
					intent.putExtra("plateName", context.getString(R.string.merge_home_news));
					activity.startActivity(intent);
					playForwardAnimation();
				} else if ("7".equals(adBean.getAdType())) {// 类型为版块
					Intent intent = new Intent(context,
							PostsListActivity.class);
					intent.putExtra("",
							adBean.getFid());
					intent.putExtra("title", "");
					
					activity.startActivity(intent);
					playForwardAnimation();
				} else {// 类型为网页

					// If parsing fails, uri stays null and the intent is still built with it.
					Uri uri = null;
					try {
						uri = Uri.parse(adBean.getWebUrl());
					} catch (Exception e) {
						e.printStackTrace();
					}
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					
					//用内置浏览器打开如果打不开，那么从外部打开。
					try {
						// First tries the built-in browser by explicit class name; any failure
						// falls back to a plain VIEW intent, and if no activity can handle that,
						// the error is only printed.
						intent.setClassName("com.android.browser",
								"com.android.browser.BrowserActivity");
						context.startActivity(intent);
						playForwardAnimation();
					} catch (Exception e) {
						Intent externalIntent = new Intent(Intent.ACTION_VIEW,
								uri);
						try {
							context.startActivity(externalIntent);
							playForwardAnimation();
						} catch (ActivityNotFoundException notFound) {
							// 没有地址或没有浏览器
							notFound.printStackTrace();
						}
						e.printStackTrace();
					}
				}

			} else if (parent == rightListView) {
				// 如果是帖子则执行一些内容
				int index = (pos - 2 < 0) ? pos - 1 : pos - 2;// 因为add了头所以要减会
																// 2
				Map<String, Object> data;
				// The index just computed removes the header offset: pos 0 gives -1 and returns,
				// pos 1 and pos 2 both give 0, and pos 5 gives 3. The bounds check below uses the
				// active adapter.
				if(currentType != 4){
					if (index < 0 || index > forumAdapter.getCount() - 1) {
						// 点击点位超出界限
						return;
					}
					data = forumAdapter.getItemMap(index);
				}else{
					if (index < 0 || index > threadAdapter.getCount() - 1) {
						// 点击点位超出界限
						return;
					}
					data = threadAdapter.getItemMap(index);
					
				}
				
				PostsBean post = (PostsBean) data.get("");

				// Each item map needs a Boolean under "isClick"; the first click sets it and turns
				// the title to the clicked color.
				if (!((Boolean) data.get("isClick"))) {
					data.put("isClick",
							Boolean.TRUE);
					((TextView) v
							.findViewById(R.id.post_title))
							.setTextColor(context
									.getResources()
									.getColor(
											R.color.post_title_click));
				}

				// Saves the post as a read-history cache entry keyed by server id plus tid, then
				// calls trim with 21 for the read type.
				CacheBean cacheBean = new CacheBean();
				cacheBean.setCid(ServerConfig.getServerId() + ""
						+ post.getTid());
				cacheBean.setJsonData(post.toString());

				cacheBean.setCacheTime(String.valueOf(System.currentTimeMillis()));
				cacheBean.setType("read");
				CacheStore.save(context, cacheBean);
				CacheStore.trim(context, 21,
						new String[]{"read"});

				// 获取当前帖子集的所有tid
				ArrayList<String> tids = new ArrayList<String>();
				ArrayList<String> titleNameList = new ArrayList<String>();
				
				// Collects the tid and subject of every loaded post so the detail screen can move
				// between them, starting at index.
				List<Map<String, Object>> maps = currentType != 4 ? forumAdapter
						.getItemMaps() : threadAdapter.getItemMaps();
				for (Map<String, Object> map : maps) {
					// 取得帖子内容
					PostsBean p = (PostsBean) map
							.get("");
					tids.add(p.getTid());
					titleNameList.add(p.getSubject());
				}
				// 为了切换帖子提供列表加载跳转页
				Intent intent = new Intent(context,
						ThreadDetailActivity.class);
				intent.putStringArrayListExtra("tids", tids);
				intent.putStringArrayListExtra("titleNameList", titleNameList);
				intent.putExtra("position", index);
				intent.putExtra("plateName", context.getString(R.string.merge_home_news));
				activity.startActivity(intent);
				playForwardAnimation();
			}

		
	}

	/**
	 * getRealCount has to be above zero for the modulo; the dot follows the reduced position, and
	 * the title comes from the raw pos.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		
		((RadioButton) titlePointGroup.getChildAt(recommendGallery
				.getSelectedItemPosition() % adAdapter
				.getRealCount())).setChecked(true);
		AdBean adBean = (AdBean) adAdapter
				.getItem(pos);
		recommendTitle.setText(adBean.getAdTitle());
	}

	/**
	 * Nothing changes when the selection is lost; the last dot and title stay.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	
	
}

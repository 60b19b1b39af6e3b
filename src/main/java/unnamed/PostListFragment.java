/*
 * Shows one forum's post list with pull-to-refresh, a title dropdown that switches between the
 * post list, sub-forums and thread types, and a save button that adds the forum to the user's
 * favourites or removes it. Requests go through PostsLoader, and results arrive as messages on
 * handler objects such as postsHandler, which write postsData, currentPage, loadState and other
 * fields straight into this object. The first successful load is cached as rootPostsData, so the
 * forum's own list can be shown again without a request after a sub-forum or thread type was
 * viewed. Favourite state flows from loadFavorites through favHandler into checkCollected, and
 * favourite edits report to collectHandler. Sub-forum, thread-type, login and new-post screens are
 * opened for result, and handleActivityResult resets fid, typeId and the title depending on which
 * one returned.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.motan.client.activity.PlateSubActivity;
import com.motan.client.activity.PlateThemeActivity;
import com.motan.client.activity.PostMsgActivity;
import com.motan.client.activity.ThreadDetailActivity;
import com.motan.client.activity3256.R;
import com.motan.client.bean.CacheBean;
import com.motan.client.bean.FavDataBean;
import com.motan.client.bean.FavsBean;
import com.motan.client.bean.PostsBean;
import com.motan.client.bean.PostsDataBean;
import com.motan.client.bean.ThreadType;
import com.motan.client.view.PullToRefreshPostsListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PostListFragment extends BasePage implements AdapterView.OnItemClickListener {
	/**
	 * Forum id currently listed; it switches to a sub-forum's id after one is picked, while
	 * rootFid keeps the id passed to init.
	 */
	String fid;
    String currentPage;
	PullToRefreshPostsListView postsListView;
	TextView titleView;
	TextView refreshView;
	TextView refreshTextView;
	PostsListAdapter adapter;
	PostsLoader loader;

    private LayoutInflater inflater;
    private View listTitleBar;

	/**
	 * Decides what a tap on the full-screen prompt does: 0 reloads if nothing is loaded, 1 goes
	 * back, and any other value (the handlers use 2) opens login.
	 */
	int loadState = 0;

	/**
	 * Most recently shown page of posts; null means nothing has loaded yet, and that is when the
	 * handlers show the full-screen prompt instead of a toast.
	 */
	PostsDataBean postsData = null;
	/**
	 * Data from the first successful load, replayed by showForumList and by the back-to-list
	 * result without a new request.
	 */
	PostsDataBean rootPostsData = null;
	/**
	 * Stays true until a load result is handled; until then writing, saving and tab changes are
	 * refused with a toast.
	 */
	boolean loadPending = true;
	String plateTitle = null;
	String plateName = null;
	/**
	 * When true, the next successful load is kept as rootPostsData and its title as plateName.
	 */
	boolean firstLoad = true;
	String typeId = null;

	private boolean isRootList = true;

	FavDataBean favData;

	List<String> subForumList;
	List<ThreadType> threadTypes;
	List<String> tabTitles = new ArrayList<String>();

	ImageView saveButton = null;
	/**
	 * Private and never reassigned here, so favourites always load from page "1".
	 */
	private String startPage = "1";
	boolean collected = false;
	/**
	 * Favourite entry id of the current forum, found by checkCollected and required to remove that
	 * favourite.
	 */
	private String favId = "";
	private String rootFid = null;

	public Handler favHandler = new FavStatusHandler(this);

	Handler postsHandler = new PostsLoadHandler(this);

	Handler refreshHandler = new PostsRefreshHandler(this);

    Handler loadMoreHandler = new PostsLoadMoreHandler(this);

	private PullToRefreshPostsListView.OnRefreshListener refreshListener = new PostsRefreshListener(this);

	private PullToRefreshPostsListView.OnLoadMoreListener loadMoreListener =  new PostsLoadMoreListener(this);
	private PullToRefreshPostsListView.OnScrollListener scrollListener = new PostsScrollListener(this);

	/**
	 * Scans the loaded favourites for an entry whose fid equals the current fid. collected is
	 * reset first, so only a match sets it, the selected icon and favId. For example, with entries
	 * for forums "12" and "40" and fid "40", the second entry matches and the loop stops there.
	 * With favData null, nothing changes.
	 */
	final void checkCollected(){
		if(favData!=null){
			collected = false;
			List<FavsBean> data = favData.getData();
			for(int j=0;j<data.size();j++){
				if(data.get(j).getFid().equals(fid)){
					saveButton.setImageResource(R.drawable.bar_ic_collect_sel);
					favId = data.get(j).getFavid();
					collected = true;
					break;
				}
			}
		}
	}

	/**
	 * Index in tabTitles of the chosen dropdown entry, passed to the dropdown as its current
	 * selection.
	 */
	int tabIndex = 0;

	DropdownPopup.OnMenuItemSelectedListener tabListener = new TabSelectListener(this);

	/**
	 * Needs more than one thread type; with zero or one it only shows a toast. The types travel as
	 * their toString text, and the choice comes back as request 204 in handleActivityResult.
	 */
	final void openPlateTheme() {
		Intent intent = new Intent(context, PlateThemeActivity.class);
		Bundle bundle = new Bundle();
		if (threadTypes.size() > 1) {
			intent.putExtra("title", plateTitle);
			bundle.putString("plateTheme", threadTypes.toString());
			intent.putExtras(bundle);

			activity.startActivityForResult(intent, 204);
			playForwardAnimation();
		} else {
			showShortToast(R.string.no_plate_theme);
		}
	}

	/**
	 * Opens the sub-forum picker only if at least one sub-forum was loaded. It passes both the
	 * sub-forum and thread-type lists as toString text, and the answer also comes back as request
	 * 204.
	 */
	final void openSubForum() {
		Intent intent = new Intent(context, PlateSubActivity.class);
		Bundle bundle = new Bundle();
		if (subForumList.size() < 1) {
			showShortToast(R.string.no_sub_forum_yet);
		} else {
			intent.putExtra("title", plateTitle);
			bundle.putString("themelist", threadTypes.toString());
			bundle.putString("plateSub", subForumList.toString());
			intent.putExtras(bundle);
			activity.startActivityForResult(intent, 204);
			playForwardAnimation();
		}
	}

	/**
	 * Returns to the forum's own list. With rootPostsData cached, it replays that data as message
	 * 4 through postsHandler, so no request is made; otherwise firstLoad is set again so the fresh
	 * result becomes the new root cache.
	 */
	final void showForumList() {
		isRootList = true;
		if (rootPostsData != null) {
			typeId = "";
			plateTitle = plateName;
			titleView.setText(plateTitle);
			fid = rootFid;
			currentPage = "1";
			Message msg = new Message();
			msg.what = 4;
			msg.obj = rootPostsData;
			postsHandler.sendMessage(msg);
			postsListView.onRefreshComplete();
		} else {
			firstLoad = true;
			titleView.setText(plateName);
			typeId = "";
			currentPage = "1";
			loader.setForum(context, rootFid);
			loader.load(postsHandler, currentPage, typeId);
			postsListView.onRefreshComplete();
		}
	}

	private Handler collectHandler = new CollectResultHandler(this);

	/**
	 * Only RESULT_OK replies are handled. Request 201 (login) reloads the root forum from page 1
	 * and hides the login hint; 213 (new post) goes back to the root forum id and starts the list
	 * view's refresh; 204 (sub-forum or thread-type picker) either replays the cached root list or
	 * loads the chosen forum and type.
	 */
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && requestCode == 201) {
			infoText.setVisibility(View.GONE);
			typeId = "";
			currentPage = "1";
			fid = rootFid;
			isRootList = true;
			plateTitle = plateName;
			titleView.setText(plateTitle);
			loadPosts();
		}  else if (resultCode == Activity.RESULT_OK && requestCode == 213) {
			currentPage = "1";
			fid = rootFid;
			postsListView.startRefresh();
		} else if (resultCode == Activity.RESULT_OK && requestCode == 204) {
			currentPage = "1";
			if (data.getBooleanExtra("tolist", false)) {// 回到列表
				isRootList = true;
				fid = rootFid;
				plateTitle = plateName;
				typeId = "";
				titleView.setText(plateTitle);
				Message msg = new Message();
				msg.what = 4;
				msg.obj = rootPostsData;
				postsHandler.sendMessage(msg);
			} else {
				// A missing, empty or literal "null" fid keeps the current fid, so choosing only a
				// thread type filters the forum already shown; for example, subFid "null" with fid
				// "12" loads forum 12 with the returned typeid.
				plateTitle = data.getStringExtra("title");
				String subFid = data.getStringExtra("fid");
				if (subFid != null && !"".equals(subFid)
						&& !"null".equals(subFid)) {
					fid = subFid;
				}
				typeId = data.getStringExtra("typeid");
				isRootList = false;
				titleView.setText(plateTitle);
				loadPosts();
				// The list stays hidden until PostsLoadHandler receives a non-empty result and
				// shows it again.
				postsListView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Other methods rely on the views found here, so this runs before them. It sets fid, rootFid
	 * and currentPage, keeps the title bar as the anchor for the dropdown, and adds the fragment
	 * to ActivityStack's list.
	 */
	public void init(Context context, String fid, String title) {
		super.attachContext(context);

		activity.setContentView(R.layout.posts_list_view);
		this.fid = fid;
		rootFid = fid;
		currentPage = "1";
		plateTitle = title;
		inflater = LayoutInflater.from(this.context);

		listTitleBar = activity.findViewById(R.id.post_list_title_bar);
		listTitleBar.setOnClickListener(this);

		postsListView = activity.findViewById(R.id.posts_listview);

		postsListView.setOnRefreshListener(refreshListener);
		postsListView.setOnLoadMoreListener(loadMoreListener);
		postsListView.setOnPostsScrollListener(scrollListener);
		postsListView.setOnItemClickListener(this);
		postsListView.setLongClickable(true);

		refreshView = activity.findViewById(R.id.click_to_refresh);
		refreshTextView = activity.findViewById(R.id.click_to_refresh_text);
		refreshView.setOnClickListener(this);
		titleView = activity.findViewById(R.id.post_list_title);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(plateTitle);
		titleView.setOnClickListener(this);

		saveButton = activity.findViewById(R.id.post_list_save);
		saveButton.setOnClickListener(this);

		saveButton.setBackgroundResource(R.drawable.titlebar_backbut_selector);

		leftButton = activity.findViewById(R.id.post_list_back);
		leftButton.setVisibility(View.VISIBLE);

		rightImage = activity.findViewById(R.id.post_list_write_post);
		leftButton.setBackgroundResource(R.drawable.titlebar_backbut_selector);
		rightImage.setBackgroundResource(R.drawable.titlebar_backbut_selector);

		leftButton.setOnClickListener(this);
		rightImage.setOnClickListener(this);

		emptyLayout = activity.findViewById(R.id.top_view);
		loadLayout = activity.findViewById(R.id.load_layout);

		loadProgress = activity.findViewById(R.id.load_pb);
		loadText = activity.findViewById(R.id.load_tv);
		loadLayout.setOnClickListener(this);

		infoText = activity.findViewById(R.id.login_hint);
		infoText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		infoText.setOnClickListener(this);
		infoText.setVisibility(View.GONE);

		// Order matters: indexes 0, 1 and 2 are the cases TabSelectListener switches on.
		tabTitles.add("帖子列表");
		tabTitles.add("子版块");
		tabTitles.add("主题分类");

        ActivityStack.getInstance(this.context).getActivityStack().add(this);
		applyTheme();
	}

	@Override
	public void applyTheme() {
		super.applyTheme();
	}

	/**
	 * Points the shared PostsLoader at fid and requests currentPage filtered by typeId; results go
	 * to postsHandler.
	 */
	public void loadPosts() {
		loader = PostsLoader.getInstance();
		loader.setForum(context, fid);
		loader.load(postsHandler, currentPage, typeId);
	}

	/**
	 * Requests the user's favourite forums; the reply goes to favHandler, which updates collected
	 * and the save icon.
	 */
	public void loadFavorites() {
		new FavForumLoader(context).load(favHandler, startPage,
				ServerConfig.getUrl("myFavForumPath"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.click_to_refresh:
			refreshView.setVisibility(View.GONE);
			refreshTextView.setVisibility(View.GONE);
			// Reloads only if nothing is shown yet; with loadState 0 and data present, the tap
			// just hides the prompt.
			if (loadState == 0) {
				if (postsData == null) {
					loadPosts();
				}
			} else if (loadState == 1) {
				goBack();
			} else {
				startLoginForResult(
						201);
			}
			break;
		case R.id.load_layout:
			loadPosts();
			break;
		case R.id.login_hint:
			startLoginForResult(
					201);
			break;
		case R.id.post_list_back:
			goBack();
			break;
		case R.id.post_list_write_post:
			if (loadPending) {
				showLongToast(R.string.get_data_before);
			} else {
				// A user id of "" counts as logged out and leads to login instead of the post
				// screen, which returns as request 213.
				if("".equals(PrefsUtil.getUid(context))){
					startLoginForResult(
							201);
				}else {
					Intent intent = new Intent(context,
							PostMsgActivity.class);
					intent.putExtra("path", plateTitle);
					intent.putExtra("fid", fid);
					intent.putExtra("typeid", "");
					activity.startActivityForResult(intent, 213);
					playForwardAnimation();
				}
			}
			break;
		case R.id.post_list_save:
			if (loadPending) {
				showLongToast(R.string.get_data_before);
			} else {
				if("".equals(PrefsUtil.getUid(context))){
					showShortToast(R.string.login_tip);
					startLoginForResult(201);
				}else {
					// A removal needs the favId found by checkCollected, while an addition needs
					// only the forum id; both report to collectHandler.
					if (collected) {
						FavoriteLoader collectTool = FavoriteLoader.getInstance();
						collectTool.init(context);
						List<String> favids = new ArrayList<String>();
						favids.add(favId);
						collectTool.removeFavorites(collectHandler, favids);
					} else {
						FavoriteLoader collectTool = FavoriteLoader.getInstance();
						collectTool.init(context);
						collectTool.addFavorite(collectHandler, fid);
					}
				}
			}
			break;
		case R.id.plate_forum_list:
			showForumList();
			break;
		case R.id.plate_theme_list:
			openPlateTheme();
			break;
		case R.id.plate_sub:
			openSubForum();
			break;
        case R.id.post_list_title:
            DropdownPopup.showDropdownSelectable(context, listTitleBar, tabTitles, tabListener, tabIndex);
            break;
		}

	}

	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The list position is one ahead of the adapter's rows, so position 1 reads row 0, and the
        // same shifted index is sent as "position".
        Map<String, Object> item = adapter.getItemData(position - 1);
        PostsBean pb = (PostsBean) item.get("pb");
        // The isClick flag in the row's map means the title is recoloured only on the first tap,
        // and the adapter's data records the visit.
        if (!((Boolean)item.get("isClick")).booleanValue()) {
            item.put("isClick", Boolean.valueOf(true));
            ((TextView)view.findViewById(R.id.post_title)).setTextColor(context.getResources().getColor( R.color.post_title_click));
        }

        // Saves the tapped post as a "read" cache entry keyed by the base URL plus "tid=" and the
        // thread id, stamped with the current time, then trims the "read" entries.
        CacheBean cacheBean = new CacheBean();
        cacheBean.setCid(new StringBuilder(String.valueOf(ServerConfig
                .getBaseUrl())).append("tid=")
                .append(pb.getTid()).toString());
        cacheBean.setJsonData(pb.toString());
        cacheBean.setCacheTime(String.valueOf(System
                .currentTimeMillis()));
        cacheBean.setType("read");
        CacheStore.save(context,cacheBean);
        CacheStore.trim(context,
                21, new String[] { "read" });
        // Collects every loaded row's thread id and subject in list order, so the detail screen
        // receives the whole list together with the tapped index.
        ArrayList<String> tids = new ArrayList<String>();
        ArrayList<String> titleNameList = new ArrayList<String>();
        for (Map<String, Object> row : adapter.getDataList()) {
            PostsBean rowPost = (PostsBean) row
                    .get("pb");
            tids.add(rowPost.getTid());
            titleNameList.add(rowPost.getSubject());
        }

        Intent intent = new Intent(context, ThreadDetailActivity.class);
        intent.putStringArrayListExtra("tids", tids);
        intent.putStringArrayListExtra("titleNameList",
                titleNameList);
        intent.putExtra("position", position - 1);
        intent.putExtra("plateName", plateName);
        activity.startActivity(intent);
        playForwardAnimation();
    }
}

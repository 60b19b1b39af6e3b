/*
 * Drives the home screen of MainActivity under Robolectric against the local forum server held by
 * the base class. Each test builds the activity and waits for the feed list to fill. It then
 * clicks rows, pulls and scrolls the list, or switches the post type, and checks the intents,
 * toasts, prompts and stored values that follow. The helpers read the controller, activity and
 * list fields, so start, or an equivalent build, must run before count, post, pickType, pull or
 * scrollToEnd. A network failure is simulated by pointing the server system property at port 1,
 * and the property is set back to the server's real port to restore it.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.motan.client.activity.IMInfoService;
import com.motan.client.activity.LoginActivity;
import com.motan.client.activity.MainActivity;
import com.motan.client.activity.PostsListActivity;
import com.motan.client.activity.ThreadDetailActivity;
import com.motan.client.activity3256.R;
import com.motan.client.bean.PostsBean;
import com.motan.client.view.RecommendGallery;
import com.motan.server.ForumServer;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class HomeTest extends AppTest {
	/**
	 * Set by start. failuresShowPromptOrToast and emptyFeedShowsPrompt build their activity
	 * without start, so controller stays null in those tests.
	 */
	ActivityController<MainActivity> controller;
	MainActivity activity;
	ListView list;

	/**
	 * setup runs the activity through create, start and resume. The method then finds the feed
	 * list and waits until at least one post row counts. Calling it again, as
	 * chatFollowsImSwitchAndLogin does, replaces all three fields with a fresh activity.
	 */
	void start() throws Exception {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		list = activity.findViewById(R.id.right_list);
		waitFor(() -> count() > 0);
	}

	/**
	 * The number of posts is the adapter total minus three rows that are not posts. Two of those
	 * rows come before the first post (see post), so a feed of 10 posts has an adapter count of
	 * 13.
	 */
	int count() {
		return list.getAdapter().getCount() - 3;
	}

	/**
	 * Returns the PostsBean of the index-th post. It skips the two leading rows, so post(0) is
	 * adapter item 2, and takes the bean out of that row's map.
	 */
	@SuppressWarnings("unchecked")
	PostsBean post(int index) {
		return (PostsBean) ((Map<String, Object>) list.getAdapter().getItem(index + 2)).get("");
	}

	/**
	 * Opens the type menu from main_focus_type, checks that it offers five entries and clicks
	 * entry type. The menu is taken as the application's latest popup, so it must be the one just
	 * opened.
	 */
	void pickType(int type) {
		activity.findViewById(R.id.main_focus_type).performClick();
		ListView menu = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals(5, menu.getCount());
		menu.performItemClick(null, type, 0);
	}

	/**
	 * Sends one synthetic touch at x 50 and the given y directly into the list. Down time and
	 * event time are both now, and the events are not recycled.
	 */
	void touch(int action, float y) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 50, y, 0));
	}

	/**
	 * Scrolls back one list height at a time until position 0 is the first visible row. Pulls then
	 * start from the top, and scrollToEnd starts from a known state.
	 */
	void top() {
		while (list.getFirstVisiblePosition() > 0) {
			list.scrollListBy(-list.getHeight());
		}
	}

	/**
	 * Presses at y 60, drags through 200 to 400 and releases there, a 340-pixel downward drag from
	 * the top. Callers then check for a refresh through head_tipsTextView and the feed.
	 */
	void pull() {
		top();
		touch(MotionEvent.ACTION_DOWN, 60);
		touch(MotionEvent.ACTION_MOVE, 200);
		touch(MotionEvent.ACTION_MOVE, 400);
		touch(MotionEvent.ACTION_UP, 400);
	}

	/**
	 * With 10 posts the adapter count is 13, so this selects row 11, the last post. Idling the
	 * main looper for 100 ms lets the scroll callbacks run and start loading the next page.
	 */
	void scrollToEnd() {
		top();
		list.setSelection(list.getAdapter().getCount() - 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	@Test
	public void feedLoadsOnStartAndTapOpensThread() throws Exception {
		start();
		assertEquals(10, count());
		assertEquals("数码科技：第12帖", post(0).getSubject());
		// Adapter position 3 is post(1) because of the two leading rows. The intent therefore
		// carries position 1, that post's tid at index 1, and all ten titles.
		list.performItemClick(list.getChildAt(3), 3, 3);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ThreadDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("position", -1));
		assertEquals(post(1).getTid(), intent.getStringArrayListExtra("tids").get(1));
		assertEquals(10, intent.getStringArrayListExtra("titleNameList").size());
		// A clicked row's title turns to the post_title_click colour.
		assertEquals(activity.getResources().getColor(R.color.post_title_click),
				((TextView) list.getChildAt(3).findViewById(R.id.post_title)).getCurrentTextColor());
		// Opening a thread caches it under the server id followed by the tid.
		assertNotNull(CacheStore.query(activity, ServerConfig.getServerId() + post(1).getTid()));
		assertEquals("", new HomeFragment().currentPage);
		// Reaching the end loads the second page, which takes the feed from 10 to 20 posts.
		scrollToEnd();
		waitFor(() -> count() == 20);
	}

	@Test
	public void typesPagesRefreshAndLastPage() throws Exception {
		start();
		String first = post(0).getTid();
		// The top thread is removed on the server so the refresh can be observed: after the pull,
		// post(0) must carry a different tid.
		server.data.board.threads.remove(server.data.board.thread(first));
		pull();
		waitFor(() -> !first.equals(post(0).getTid()));
		// Type 3 shows the loading view first. Its first post has digest 1, and the choice is
		// saved under focus_currentType.
		pickType(3);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.right_load_data).getVisibility());
		waitFor(() -> "1".equals(post(0).getDigest()));
		assertEquals("3", PrefsUtil.getString(activity, "focus_currentType"));
		// This type has 11 posts, so the second page adds one. A third scroll finds nothing more
		// and toasts the all-loaded text.
		scrollToEnd();
		waitFor(() -> count() == 11);
		scrollToEnd();
		waitFor(() -> "已全部加载".equals(ShadowToast.getTextOfLatestToast()));
		// Type 4 lists posts that have pictures, and the header adapter still wraps a
		// ThreadAdapter.
		pickType(4);
		waitFor(() -> !"".equals(post(0).getPic()));
		assertTrue(((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() instanceof ThreadAdapter);
	}

	/**
	 * Rewrites the server system property to either the live server port or port 1, where requests
	 * are expected to fail.
	 */
	void net(boolean on) {
		System.setProperty("motan.server", "http://127.0.0.1:" + (on ? server.port() : 1) + "/");
	}

	/**
	 * Returns null after ShadowToast.reset until a new toast appears, which
	 * failuresShowPromptOrToast asserts.
	 */
	String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	TextView text(int id) {
		return activity.findViewById(id);
	}

	@Test
	public void failuresShowPromptOrToast() throws Exception {
		// The activity starts offline, so the first load shows the tap-to-refresh prompt with the
		// load-failure text.
		net(false);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		list = activity.findViewById(R.id.right_list);
		TextView prompt = text(R.id.click_to_refresh_text);
		waitFor(() -> prompt.getVisibility() == View.VISIBLE);
		assertEquals("加载失败", prompt.getText().toString());
		net(true);
		// Tapping the prompt once online loads ten posts and three banner points and hides the
		// prompt.
		activity.findViewById(R.id.click_to_refresh).performClick();
		waitFor(() -> count() == 10 && ((RadioGroup) activity.findViewById(R.id.title_point)).getChildCount() == 3);
		assertEquals(View.GONE, prompt.getVisibility());
		// While offline, a type change and a pull each toast their own failure text. Loading more
		// returns the footer to its idle pull-up text.
		net(false);
		pickType(1);
		waitFor(() -> "网络不可用，刷新失败".equals(toast()));
		pull();
		waitFor(() -> "刷新失败".equals(toast()));
		scrollToEnd();
		waitFor(() -> text(R.id.foot_text).getText().toString().equals("上拉加载更多"));
		net(true);
		// Online but with no threads, a refresh and a load-more both end with the header and
		// footer idle and no toast. A type change then toasts the no-data text.
		server.data.board.threads.clear();
		ShadowToast.reset();
		pull();
		assertEquals("正在刷新…", text(R.id.head_tipsTextView).getText().toString());
		waitFor(() -> text(R.id.head_tipsTextView).getText().toString().equals("下拉刷新"));
		scrollToEnd();
		waitFor(() -> text(R.id.foot_text).getText().toString().equals("上拉加载更多"));
		assertNull(toast());
		pickType(2);
		waitFor(() -> "暂无数据".equals(toast()));
		// Every posts request now fails with a server message. The pull still returns the header
		// to idle, type 0 toasts the network-failure text, and the list still counts ten posts.
		server.route("posts", req -> { throw new ForumServer.Fail("维护中"); });
		pull();
		assertEquals("正在刷新…", text(R.id.head_tipsTextView).getText().toString());
		waitFor(() -> text(R.id.head_tipsTextView).getText().toString().equals("下拉刷新"));
		pickType(0);
		waitFor(() -> "网络不可用，刷新失败".equals(toast()));
		assertEquals(10, count());
	}

	/**
	 * With no threads on the server, the first load shows the prompt with the no-data text instead
	 * of the failure text.
	 */
	@Test
	public void emptyFeedShowsPrompt() throws Exception {
		server.data.board.threads.clear();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView prompt = activity.findViewById(R.id.click_to_refresh_text);
		waitFor(() -> prompt.getVisibility() == View.VISIBLE);
		assertEquals("暂无数据", prompt.getText().toString());
	}

	@Test
	public void adsBannerSelectsOpensAndCounts() throws Exception {
		start();
		// Three banner items give three radio points, and the first point is checked.
		RadioGroup points = activity.findViewById(R.id.title_point);
		waitFor(() -> points.getChildCount() == 3);
		assertTrue(((RadioButton) points.getChildAt(0)).isChecked());
		RecommendGallery gallery = activity.findViewById(R.id.recommend_gallery);
		// Moving the gallery one item to the right checks the second point and shows that item's
		// title.
		int p = gallery.getSelectedItemPosition() + 1;
		gallery.setSelection(p);
		assertTrue(((RadioButton) points.getChildAt(1)).isChecked());
		assertEquals("版块推荐：灌水乐园", text(R.id.recommend_title).getText().toString());
		// The item before the selection, p - 1, opens thread 5. The selected item opens a forum
		// list, and the next item, p + 1, opens a web address.
		gallery.performItemClick(gallery.getSelectedView(), p - 1, p - 1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ThreadDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("5", intent.getStringArrayListExtra("tids").get(0));
		gallery.performItemClick(gallery.getSelectedView(), p, p);
		Intent forum = shadowOf(activity).getNextStartedActivity();
		assertEquals(PostsListActivity.class.getName(), forum.getComponent().getClassName());
		// Building the forum list and reading the top of ActivityStack as a PostListFragment shows
		// that the forum page registered itself and loaded rows.
		Robolectric.buildActivity(PostsListActivity.class, forum).setup();
		List<Object> stack = ActivityStack.getInstance(activity).getActivityStack();
		PostListFragment page = (PostListFragment) stack.get(stack.size() - 1);
		waitFor(() -> page.adapter != null && page.adapter.getCount() > 0);
		gallery.performItemClick(gallery.getSelectedView(), p + 1, p + 1);
		assertEquals("http://www.example.com/motan", shadowOf(activity).getNextStartedActivity().getDataString());
		// The three clicks must reach the server, as summed by adClicks.
		waitFor(() -> adClicks() == 3);
	}

	/**
	 * Sums the clicks field of every ad in data.data of the server's reply for position 2. Any
	 * request or JSON error is rethrown as an AssertionError.
	 */
	int adClicks() {
		try {
			JSONArray ads = HttpUtil.post("ads", Collections.singletonMap("position", "2"))
					.getJSONObject("data").getJSONArray("data");
			int n = 0;
			for (int i = 0; i < ads.length(); i++) {
				n += ads.getJSONObject(i).getInt("clicks");
			}
			return n;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void chatFollowsImSwitchAndLogin() throws Exception {
		start();
		// With the IM switch off, which is the default that this test restores, the chat button
		// and the unread mark are hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.btn_mochat).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.unread_msg_mark).getVisibility());
		// start runs again so that a fresh activity is built with the switch on.
		AppConfig.imEnabled = true;
		try {
			start();
			View chat = activity.findViewById(R.id.btn_mochat);
			assertEquals(View.VISIBLE, chat.getVisibility());
			// While logged out, the chat button opens the login screen for a result.
			chat.performClick();
			assertEquals(LoginActivity.class.getName(),
					shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
			login();
			// After login, the same tap connects the IM client, starts IMInfoService and opens the
			// chat MainActivity.
			chat.performClick();
			assertTrue(IMClient.getInstance().isConnected());
			assertEquals(IMInfoService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
			assertEquals(io.rong.app.activity.MainActivity.class.getName(),
					shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
			// One start command of the service is expected to bring the unread count to 2. Pause
			// and resume then show the unread mark on the home screen and on the person page.
			Robolectric.buildService(IMInfoService.class).create().startCommand(0, 1);
			waitFor(() -> IMClient.getUnreadCount() == 2);
			controller.pause().resume();
			assertEquals(View.VISIBLE, activity.findViewById(R.id.unread_msg_mark).getVisibility());
			assertEquals(View.VISIBLE, activity.personView.unreadMark.getVisibility());
			// With im_token blanked, the next tap clears the uid and sends the user back to login.
			PrefsUtil.putString(activity, "im_token", "");
			chat.performClick();
			assertEquals("", PrefsUtil.getUid(activity));
			assertEquals(LoginActivity.class.getName(),
					shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
		} finally {
			AppConfig.imEnabled = false;
			IMClient.getInstance().disconnect(activity);
		}
	}

	@Test
	public void tabsTapAndSwipeButNotOverTheBanner() throws Exception {
		start();
		ViewPager pager = activity.findViewById(R.id.main_viewpager);
		// The test waits for the banner to fill so that the first swipe lands on a filled gallery.
		// That swipe must leave the pager on tab 0.
		waitFor(() -> ((RadioGroup) activity.findViewById(R.id.title_point)).getChildCount() == 3);
		swipe(activity, activity.findViewById(R.id.recommend_gallery));
		assertEquals(0, pager.getCurrentItem());
		// The feed row at adapter position 3 is converted to a child index. A swipe over it moves
		// to tab 1 and selects the forum tab, and tapping home goes back to tab 0.
		swipe(activity, list.getChildAt(3 - list.getFirstVisiblePosition()));
		assertEquals(1, pager.getCurrentItem());
		assertTrue(activity.findViewById(R.id.main_tab_forum).isSelected());
		activity.findViewById(R.id.main_tab_home).performClick();
		assertEquals(0, pager.getCurrentItem());
		assertTrue(activity.findViewById(R.id.main_tab_home).isSelected());
	}
}

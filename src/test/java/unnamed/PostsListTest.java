/*
 * Drives the forum thread list end to end against the stub server. Each test enters through open,
 * which taps a forum row on the main screen's forums tab, builds the list activity from the intent
 * that tap started, and keeps both the activity and the page object on top of the activity stack
 * in fields. The helpers read the page's adapter, title and save icon, insert threads into the
 * server data, or follow the activities the list starts for a result and feed their results back.
 * Tests cover loading and paging, the title dropdown, collecting, posting, and the prompts shown
 * when loading fails.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.motan.client.activity.LoginActivity;
import com.motan.client.activity.MainActivity;
import com.motan.client.activity.PlateSubActivity;
import com.motan.client.activity.PlateThemeActivity;
import com.motan.client.activity.PostMsgActivity;
import com.motan.client.activity.PostsListActivity;
import com.motan.client.activity.ThreadDetailActivity;
import com.motan.client.activity3256.R;
import com.motan.client.bean.PostsBean;
import com.motan.server.Board;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** A forum's thread list, opened from the forums tab. */
public class PostsListTest extends AppTest {
	/**
	 * The list activity built by the latest open; each open replaces it, so helpers act on the
	 * most recent list.
	 */
	Activity activity;
	/**
	 * Rows, subjects and the collected flag are read from this object, so it is refreshed together
	 * with activity on every open.
	 */
	PostListFragment page;

	/** The main screen's forums tab, a tap on the forum there, and the page that the tap opens. */
	private void open(String title, Runnable beforeTap) throws Exception {
		// The main activity is built fresh on each call, so a second open in one test starts again
		// from the forums tab.
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab_forum).performClick();
		ExpandableListView forums = main.findViewById(R.id.home_expandableListView);
		// The forum rows arrive asynchronously, and row returns null until the titled row is
		// attached.
		waitFor(() -> row(forums, title) != null);
		// beforeTap runs after the forum rows have loaded but before the tap, so it can stop the
		// server, drop a forum or reroute a call without affecting the forums tab.
		if (beforeTap != null) {
			beforeTap.run();
		}
		View row = row(forums, title);
		// performItemClick needs an adapter position, while indexOfChild gives the index among
		// attached views; adding the first visible position converts one to the other, e.g. child
		// 2 with first visible 5 is position 7.
		forums.performItemClick(row, forums.getFirstVisiblePosition() + forums.indexOfChild(row), 0);
		// Building the list from the intent MainActivity started gives it the same extras a real
		// tap passes.
		activity = Robolectric.buildActivity(PostsListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		List<Object> stack = ActivityStack.getInstance(activity).getActivityStack();
		// The last stack entry is the newest one, the list page just set up; the cast relies on
		// that.
		page = (PostListFragment) stack.get(stack.size() - 1);
	}

	/**
	 * Only children currently attached are searched, so a row scrolled off screen counts as absent
	 * and null is returned.
	 */
	private static View row(ViewGroup list, String title) {
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = list.getChildAt(i).findViewById(R.id.childname);
			if (name != null && title.contentEquals(name.getText())) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	private int rows() {
		// Returns -1 before the page has an adapter, so a wait on the count never mistakes an
		// unloaded list for an empty one.
		return page.adapter == null ? -1 : page.adapter.getCount();
	}

	private String subject(int i) {
		// Each adapter item is a map whose "pb" entry holds that thread's PostsBean; i is the data
		// index, not the list position.
		return ((PostsBean) page.adapter.getItemData(i).get("pb")).getSubject();
	}

	private int icon() {
		// The resource id the save button's drawable was created from tells the collected icon
		// apart from the plain one.
		return shadowOf(((ImageView) activity.findViewById(R.id.post_list_save)).getDrawable()).getCreatedFromResId();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void addThread(String fid, String subject) {
		// Inserted at index 0 of the server's thread list with tid "999" and a single post, so a
		// later reload of that forum can show it first.
		Board.Thread t = new Board.Thread("999", fid, "", subject);
		t.posts.add(new Board.Post(1, 1, "test", "x", "2026-12-16 08:00"));
		server.data.board.threads.add(0, t);
	}

	private ShadowActivity.IntentForResult started() {
		// Consumes the next activity started for a result; a second call returns the one after it.
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	/**
	 * Request code 201 is used here for login and 213 for the posting page.
	 */
	private ShadowActivity.IntentForResult started(Class<?> page, int requestCode) {
		ShadowActivity.IntentForResult asked = started();
		assertEquals(page.getName(), asked.intent.getComponent().getClassName());
		assertEquals(requestCode, asked.requestCode);
		return asked;
	}

	private void scrollToEnd(ListView list) {
		// Selecting the entry two before the end brings the list's tail into view; the 100 ms idle
		// lets the scroll callbacks run and start the next page load.
		list.setSelection(list.getCount() - 2);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
	}

	private void pull() {
		ListView list = activity.findViewById(R.id.posts_listview);
		// Scrolls up one list height at a time until position 0 is first, so the drag starts at
		// the top.
		while (list.getFirstVisiblePosition() > 0) {
			list.scrollListBy(-list.getHeight());
		}
		long t = SystemClock.uptimeMillis();
		// Down at y=10, move to y=400 after 50 ms, up at 100 ms: a 390-pixel downward drag, used
		// as the refresh gesture.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	@Test
	public void openShowsThreadsTitleAndCollectedState() throws Exception {
		login();
		// The favourite for fid "2" exists before the first load, so the page reports the forum as
		// collected straight away.
		server.data.board.favs.add(new Board.Fav("7", 1, "2", null, "灌水乐园"));
		open("灌水乐园", null);
		waitFor(() -> rows() == 20 && page.collected);
		assertEquals("灌水乐园", text(R.id.post_list_title));
		assertEquals(R.drawable.bar_ic_collect_sel, icon());
	}

	@Test
	public void refreshPagingAndTap() throws Exception {
		open("灌水乐园", null);
		// This forum holds 45 threads in pages of 20: the first load gives 20, one scroll to the
		// end 40, the next 45 (20+20+5), and a third scroll only shows the all-loaded footer.
		waitFor(() -> rows() == 20);
		ListView list = activity.findViewById(R.id.posts_listview);
		scrollToEnd(list);
		waitFor(() -> rows() == 40);
		scrollToEnd(list);
		waitFor(() -> rows() == 45);
		scrollToEnd(list);
		assertEquals("已全部加载", ((TextView) list.findViewById(R.id.foot_text)).getText().toString());
		list.setSelection(0);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		addThread("2", "新帖");
		pull();
		// The refresh replaces the 45 loaded rows with a fresh first page of 20 led by the
		// inserted thread.
		waitFor(() -> rows() == 20 && "新帖".equals(subject(0)));

		// List position 3 maps to data index 2, as the position extra and titleNameList show, so
		// one row comes before the threads.
		list.performItemClick(list.getChildAt(3), 3, 3);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(ThreadDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail page gets the tids of all 20 loaded threads, not only the tapped one.
		assertEquals(20, detail.getStringArrayListExtra("tids").size());
		assertEquals(2, detail.getIntExtra("position", -1));
		assertEquals(subject(2), detail.getStringArrayListExtra("titleNameList").get(2));
		String tid = detail.getStringArrayListExtra("tids").get(2);
		// The tap leaves a cache entry keyed by the base URL plus "tid=" and the tapped thread's
		// tid.
		assertTrue(CacheStore.query(activity, ServerConfig.getBaseUrl() + "tid=" + tid) != null);
	}

	private ShadowActivity.IntentForResult pick(int tab) {
		// Dropdown entry 0 reloads the whole forum, 1 asks for the sub-forum page and 2 for the
		// thread-type page.
		activity.findViewById(R.id.post_list_title).performClick();
		((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
				.performItemClick(null, tab, tab);
		return started();
	}

	/** Starts the page the list asked for and hands its result back to the list. */
	private Activity page(ShadowActivity.IntentForResult asked) {
		// Both dropdown pages use code 204; a target whose name ends in SubActivity is built as
		// PlateSubActivity, any other as PlateThemeActivity.
		assertEquals(204, asked.requestCode);
		Class<? extends Activity> c = asked.intent.getComponent().getClassName().endsWith("SubActivity")
				? PlateSubActivity.class : PlateThemeActivity.class;
		return Robolectric.buildActivity(c, asked.intent).setup().get();
	}

	private void back(ShadowActivity.IntentForResult asked, Activity page) {
		// The page must have finished itself after a choice before its result is handed to the
		// list.
		assertTrue(page.isFinishing());
		shadowOf(activity).receiveResult(asked.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
	}

	private View popup(Activity page, int id) {
		page.findViewById(R.id.title_image).performClick();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	@Test
	public void dropdownSubForumsListAndThreadTypes() throws Exception {
		open("灌水乐园", null);
		waitFor(() -> rows() == 20);
		ShadowActivity.IntentForResult asked = pick(1);
		Activity sub = page(asked);
		ListView subs = sub.findViewById(R.id.plate_sub_list);
		assertEquals("每日签到", ((TextView) subs.getChildAt(1).findViewById(R.id.childname)).getText().toString());
		// Picking the first sub-forum narrows the list to its 5 threads and retitles it.
		shadowOf(subs).performItemClick(0);
		back(asked, sub);
		waitFor(() -> rows() == 5);
		assertEquals("新人报到", text(R.id.post_list_title));

		addThread("2", "新帖");
		pick(0);
		waitFor(() -> rows() == 20);
		assertEquals("灌水乐园：第45帖", subject(0));

		asked = pick(2);
		Activity theme = page(asked);
		ViewGroup tiles = theme.findViewById(R.id.autobr_linearlayout);
		// The third of the 4 thread-type tiles shows 15 for today, and choosing it narrows the
		// list to 15 threads.
		assertEquals(4, tiles.getChildCount());
		assertEquals("15", ((TextView) tiles.getChildAt(2).findViewById(R.id.plate_theme_todaypost)).getText().toString());
		tiles.getChildAt(2).performClick();
		back(asked, theme);
		waitFor(() -> rows() == 15);
		assertEquals("求助", text(R.id.post_list_title));

		asked = pick(1);
		sub = page(asked);
		popup(sub, R.id.plate_sub_theme_list).performClick();
		// The type list inside the sub-forum page starts its own activity for a result; answering
		// it passes typeid "3" and its title through that page back to the list.
		shadowOf(sub).receiveResult(shadowOf(sub).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("typeid", "3").putExtra("title", "分享"));
		back(asked, sub);
		waitFor(() -> "分享".equals(text(R.id.post_list_title)));

		// This pick's request is taken and dropped; only the following sub-forum request is used.
		pick(2);
		asked = pick(1);
		sub = page(asked);
		// The forum entry of the popup returns to the whole forum's first page of 20.
		popup(sub, R.id.plate_sub_forum_list).performClick();
		back(asked, sub);
		waitFor(() -> rows() == 20 && "灌水乐园".equals(text(R.id.post_list_title)));
		assertEquals("灌水乐园：第45帖", subject(0));

		// A forum with neither sub-forums nor thread types answers each pick with a toast.
		open("站务公告", null);
		waitFor(() -> rows() == 3);
		pick(1);
		assertEquals("暂无子版块", ShadowToast.getTextOfLatestToast());
		pick(2);
		assertEquals("该版块暂无主题分类", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void collectNeedsLoginThenAddsAndRemoves() throws Exception {
		open("灌水乐园", null);
		waitFor(() -> rows() == 20);
		activity.findViewById(R.id.post_list_save).performClick();
		// Without a login the tap only toasts and asks for login.
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		started(LoginActivity.class, 201);

		login();
		activity.findViewById(R.id.post_list_save).performClick();
		waitFor(() -> page.collected);
		assertEquals(1, server.data.board.favs.size());
		assertEquals("正在收藏…", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.bar_ic_collect_sel, icon());
		activity.findViewById(R.id.post_list_save).performClick();
		waitFor(() -> !page.collected && server.data.board.favs.isEmpty());
		assertEquals("正在取消收藏…", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.bar_ic_collect, icon());

		// With a favourite that exists only on the server, the tap is told the forum is already
		// collected and the page still marks it collected.
		server.data.board.favs.add(new Board.Fav("8", 1, "2", null, "灌水乐园"));
		activity.findViewById(R.id.post_list_save).performClick();
		waitFor(() -> page.collected);
		assertEquals("您已收藏过该版块", ShadowToast.getTextOfLatestToast());
		// Clearing the server's tokens invalidates the stored login, so the tap ends in the login
		// prompt with the flag cleared.
		server.data.tokens.clear();
		activity.findViewById(R.id.post_list_save).performClick();
		waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()) && !page.collected);
		started(LoginActivity.class, 201);
	}

	@Test
	public void writeNeedsLoginThenOpensPostingAndRefreshes() throws Exception {
		open("灌水乐园", null);
		waitFor(() -> rows() == 20);
		activity.findViewById(R.id.post_list_write_post).performClick();
		started(LoginActivity.class, 201);
		login();
		activity.findViewById(R.id.post_list_write_post).performClick();
		ShadowActivity.IntentForResult post = started(PostMsgActivity.class, 213);
		// The posting page receives the forum id as fid and its title as path.
		assertEquals("2", post.intent.getStringExtra("fid"));
		assertEquals("灌水乐园", post.intent.getStringExtra("path"));
		addThread("2", "新帖");
		// RESULT_OK from the posting page makes the list reload and show the thread added just
		// before.
		shadowOf(activity).receiveResult(post.intent, Activity.RESULT_OK, new Intent());
		waitFor(() -> "新帖".equals(subject(0)));
	}

	@Test
	public void failuresShowPromptsOrToasts() throws Exception {
		open("灌水乐园", () -> server.stop());
		waitFor(() -> activity.findViewById(R.id.click_to_refresh).getVisibility() == View.VISIBLE);
		assertEquals("暂无数据，点击刷新", text(R.id.click_to_refresh));
		activity.findViewById(R.id.post_list_write_post).performClick();
		// With nothing loaded, writing is refused before any login check.
		assertEquals("请先等待数据加载完成", ShadowToast.getTextOfLatestToast());
		restart();
		activity.findViewById(R.id.click_to_refresh).performClick();
		waitFor(() -> rows() == 20);
		// Failing refreshes and next-page loads both toast, and the 20 loaded rows stay.
		server.stop();
		pull();
		waitFor(() -> "网络不给力，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		// Clearing the toast record keeps the next wait from passing on the pull's toast.
		ShadowToast.reset();
		scrollToEnd(activity.findViewById(R.id.posts_listview));
		waitFor(() -> "网络不给力，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(20, rows());
		restart();

		open("会员专区", null);
		waitFor(() -> "请先登录".equals(text(R.id.click_to_refresh_text)));
		activity.findViewById(R.id.click_to_refresh).performClick();
		ShadowActivity.IntentForResult login = started(LoginActivity.class, 201);
		login();
		// A RESULT_OK from login reloads this members-only forum with its 4 threads.
		shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
		waitFor(() -> rows() == 4);

		// Removing forum "1" after the tab has loaded makes the list report a missing forum; the
		// prompt button then finishes the activity.
		open("站务公告", () -> server.data.board.forums.remove("1"));
		waitFor(() -> "该版块不存在".equals(text(R.id.click_to_refresh_text)));
		assertEquals("返回上一级", text(R.id.click_to_refresh));
		activity.findViewById(R.id.click_to_refresh).performClick();
		assertTrue(activity.isFinishing());

		open("数码科技", () -> server.route("forumThreads", req -> "?")); // an unreadable answer
		waitFor(() -> "加载失败".equals(text(R.id.click_to_refresh_text)));
		// Unlike the missing-forum case, the prompt button here is labelled for logging in.
		assertEquals("登录", text(R.id.click_to_refresh));
	}
}

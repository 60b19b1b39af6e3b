/*
 * Drives the community screens against the stub forum server: the main screen's community tab and
 * its pages, the plaza sections, the joke list and the deal detail screen. Most tests edit
 * server.data before building an activity, so the app's first request already sees the change. The
 * tests then wait on the main looper for a view state. Started screens are read from the shadow
 * activity's queue, and next takes one intent per call, so taps and reads must alternate in order.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.motan.client.activity.*;
import com.motan.client.activity.wxapi.WXEntryActivity;
import com.motan.client.activity3256.R;
import com.motan.client.bean.PlazaContentBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class CommunityTest extends AppTest {
	/**
	 * Set by each community() call, which builds a new MainActivity every time.
	 */
	Activity main;

	/** The main screen's community tab, its plaza loaded (or given up). */
	View community() throws Exception {
		main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.main_tab_community).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the pager's scroll
		View plazaLoad = main.findViewById(R.id.plaza_load_data_view);
		// The load view hides when the plaza loads and becomes enabled again when it fails or
		// comes back empty, so either state ends the wait.
		waitFor(() -> plazaLoad.isEnabled() || plazaLoad.getVisibility() == View.GONE);
		// The community pager's parent is the tab's root, so the title bar, the tabs and the pages
		// are all found from it.
		return (View) main.findViewById(R.id.fling_view).getParent();
	}

	Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	int color(int id) {
		return main.getResources().getColor(id);
	}

	ListView list(View page) throws Exception {
		ListView list = page.findViewById(R.id.community_list);
		// Waits for at least one row, so callers can tap position 0 straight away.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return list;
	}

	@Test
	public void tabsFollowTheConfigurationAndLoadOnFirstVisit() throws Exception {
		View root = community();
		assertEquals("阅读", text(root, R.id.read));
		assertEquals("资源", text(root, R.id.resource));
		assertEquals(color(R.color.titlebar_back),
				((ColorDrawable) root.findViewById(R.id.community_title_bar).getBackground()).getColor());
		TextView life = root.findViewById(R.id.life);
		assertEquals(color(R.color.theme_title_select), ((TextView) root.findViewById(R.id.read)).getCurrentTextColor());
		View lifePage = main.findViewById(R.id.community_list);
		// The life list has no adapter until its tab is first visited.
		assertNull(((ListView) lifePage).getAdapter());
		life.performClick();
		assertEquals(color(R.color.theme_title_select), life.getCurrentTextColor());
		assertNotNull(root.findViewById(R.id.community_cursor).getAnimation());
		assertEquals(4, list((View) lifePage.getParent()).getAdapter().getCount());
		ViewPager pager = root.findViewById(R.id.fling_view);
		ViewPager mainPager = main.findViewById(R.id.main_viewpager);
		// The swipe over the life page turns the community pager to its third page (index 2). The
		// main pager, already on index 2, does not move.
		swipe(main, lifePage); // the community pager turns, the main screen stays
		assertEquals(2, pager.getCurrentItem());
		assertEquals(2, mainPager.getCurrentItem());
		assertEquals(color(R.color.theme_title_unselect), life.getCurrentTextColor());
		ListView resources = list(root.findViewById(R.id.resource_page));
		assertEquals(5, resources.getAdapter().getCount());
		// Position 0 opens the first resource as a plain VIEW intent on its image URL.
		resources.performItemClick(null, 0, 0);
		Intent open = next(main);
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertTrue(open.getDataString().endsWith("/img/res_1.png"));
		// From the community pager's last page a left swipe passes on, and the main pager goes
		// from 2 to 3.
		swipe(main, resources); // past its last page the main screen turns
		assertEquals(3, mainPager.getCurrentItem());
	}

	@Test
	public void plazaShowsTheSectionsInTheServersOrder() throws Exception {
		List<Map<String, Object>> plaza = server.data.community.plaza;
		// Moves the third section to the front, so the order becomes horoscope, banner, joke. The
		// check below proves the screen follows the server's order.
		plaza.add(0, plaza.remove(2));
		View root = community();
		View banner = root.findViewById(R.id.plaza_joy_pic_layout);
		ViewGroup sections = (ViewGroup) banner.getParent();
		// The horoscope section is the parent of its first sign view.
		int horoscope = sections.indexOfChild((View) root.findViewById(R.id.horoscope_1).getParent());
		int joke = sections.indexOfChild(root.findViewById(R.id.plaza_joy_text_layout));
		assertTrue(horoscope < sections.indexOfChild(banner) && sections.indexOfChild(banner) < joke);
		// the banner: 60% of the screen, a dot per picture, the shown one's title, scrolls by itself
		View gallery = root.findViewById(R.id.joy_pic_imageView);
		// Height is the screen height times 0.6, truncated, e.g. 1280 gives 768.
		assertEquals((int) (ScreenUtils.getScreenHeight(main) * 0.6f), gallery.getLayoutParams().height);
		RadioGroup dots = root.findViewById(R.id.ad_title_point);
		assertEquals(2, dots.getChildCount());
		waitFor(() -> "今日囧图".equals(text(root, R.id.joy_pic_prompt)));
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
		waitFor(() -> "今日萌图".equals(text(root, R.id.joy_pic_prompt)));
		assertTrue(((RadioButton) dots.getChildAt(1)).isChecked());
		root.findViewById(R.id.joy_pic_prompt).performClick();
		Intent square = next(main);
		// Tapping the title opens the image list for the picture now shown, carrying that
		// picture's ids.
		assertEquals("1", square.getStringExtra("jiong_id"));
		assertEquals(1, square.getIntExtra("optionId", -1));
		Activity images = Robolectric.buildActivity(SquareImgListActivity.class, square).setup().get();
		// The image list is built from the very intent the plaza started.
		waitFor(() -> ((ListView) images.findViewById(R.id.community_list)).getCount() == 6);
		assertEquals("今日萌图", text(images.getWindow().getDecorView(), R.id.title_text));
		// the daily joke and the horoscope
		assertTrue(text(root, R.id.plaza_joy_content_tv).startsWith("第25则"));
		root.findViewById(R.id.plaza_joy_text_layout).performClick();
		assertEquals("25", next(main).getStringExtra("jokeId"));
		root.findViewById(R.id.horoscope_leo).performClick();
		Intent star = next(main);
		assertEquals(4, star.getIntExtra("startId", -1));
		Activity fortune = Robolectric.buildActivity(StarFortuneActivity.class, star).setup().get();
		waitFor(() -> text(fortune.getWindow().getDecorView(), R.id.title_text).startsWith("狮子座"));
		// a subscription opens and is marked read, also on the next visit
		ListView list = root.findViewById(R.id.weixin_reads_res_listview);
		// performItemClick and the list's adapter both take list positions, so adding the header
		// count makes first entry 0 and first + 1 entry 1.
		int first = list.getHeaderViewsCount();
		list.performItemClick(null, first, 0);
		assertTrue(next(main).getDataString().endsWith("api/article?id=1"));
		// A new MainActivity rebuilds the list, so the read flag has to come from the stored
		// record.
		list = community().findViewById(R.id.weixin_reads_res_listview);
		assertTrue(((PlazaContentBean) list.getAdapter().getItem(first)).getIsRead());
		assertFalse(((PlazaContentBean) list.getAdapter().getItem(first + 1)).getIsRead());
	}

	@Test
	public void plazaParserSkipsUnknownMarksStopsAtAMissingOneAndRetriesWhenEmpty() throws Exception {
		List<Map<String, Object>> plaza = server.data.community.plaza;
		// A copy of the untouched sections, kept to restore them later.
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>(plaza);
		plaza.set(0, Map.of("mark", "unknown"));
		// The list is now: unknown mark, joke, an unmarked entry, horoscope. The banner was
		// overwritten and the unknown mark is skipped. Parsing stops at the unmarked entry, so the
		// horoscope after it is never built.
		plaza.add(2, Map.of("id", "no mark"));
		View root = community();
		assertNotNull(root.findViewById(R.id.plaza_joy_text_layout).getParent());
		assertNull(root.findViewById(R.id.plaza_joy_pic_layout));
		assertNull(root.findViewById(R.id.horoscope_1));
		// A partial plaza still counts as loaded.
		assertEquals(View.GONE, root.findViewById(R.id.plaza_load_data_view).getVisibility());
		plaza.clear();
		root = community();
		// An empty plaza leaves the tap-to-retry text showing. Once the data is back, a tap on the
		// load view loads again.
		assertEquals(main.getString(R.string.no_data_and_click), text(root, R.id.plaza_load_data_textView));
		plaza.addAll(all);
		root.findViewById(R.id.plaza_load_data_view).performClick();
		View load = root.findViewById(R.id.plaza_load_data_view);
		waitFor(() -> load.getVisibility() == View.GONE);
		assertNotNull(root.findViewById(R.id.horoscope_1));
	}

	@Test
	public void plazaGoesOnPastABannerWithoutMengAndASubscriptionWithoutItems() throws Exception {
		List<Map<String, Object>> plaza = server.data.community.plaza;
		// The banner is copied, stripped of its meng entry and put back at index 0, and a bare dy
		// section goes in at index 1. All three sections must still appear, so neither gap stops
		// the plaza.
		Map<String, Object> banner = new java.util.HashMap<String, Object>(plaza.get(0));
		banner.remove("meng");
		plaza.set(0, banner);
		plaza.add(1, Map.of("mark", "dy"));
		View root = community();
		assertNotNull(root.findViewById(R.id.plaza_joy_pic_layout));
		assertNotNull(root.findViewById(R.id.plaza_joy_text_layout));
		assertNotNull(root.findViewById(R.id.horoscope_1));
	}

	@Test
	public void jokesPageOnAtTheEndRetryAndGoBack() throws Exception {
		List<Map<String, Object>> jokes = new ArrayList<Map<String, Object>>(server.data.community.jokes);
		// With no jokes on the server the first load ends in the retry prompt, and the data is
		// restored before the tap.
		server.data.community.jokes.clear();
		Activity a = Robolectric.buildActivity(JokeActivity.class,
				new Intent().putExtra("jokeId", "25")).setup().get();
		TextView loadText = a.findViewById(R.id.load_tv);
		waitFor(() -> a.getString(R.string.no_data_and_click).equals(loadText.getText().toString()));
		server.data.community.jokes.addAll(jokes);
		a.findViewById(R.id.load_layout).performClick();
		ListView list = a.findViewById(R.id.joke_list);
		// Selecting the last row loads the next page: 10 rows, then 20, then 25. After 25 the
		// server has none left, so the extra idle leaves the count at 25.
		for (int n : new int[] { 10, 20, 25 }) {
			waitFor(() -> list.getCount() == n);
			list.setSelection(n - 1);
		}
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(25, list.getCount());
		a.findViewById(R.id.btn_left).performClick();
		assertTrue(a.isFinishing());
	}

	Activity deal(String id) throws Exception {
		Activity a = Robolectric.buildActivity(DealsDetailActivity.class,
				new Intent().putExtra("dealId", id)).setup().get();
		View load = a.findViewById(R.id.load_layout);
		// Ends when the deal is shown or when the click-to-refresh prompt is, so both existing and
		// missing ids work.
		waitFor(() -> load.getVisibility() == View.GONE || a.findViewById(R.id.click_to_refresh).isShown());
		return a;
	}

	@Test
	public void aDealOpensFromTheLifeTabWithItsDetail() throws Exception {
		View root = community();
		root.findViewById(R.id.life).performClick();
		ListView deals = list(root.findViewById(R.id.fling_view));
		deals.performItemClick(null, 0, 0);
		Intent open = next(main);
		assertEquals("1", open.getStringExtra("dealId"));
		// The detail screen is built from the very intent the life list started.
		Activity a = Robolectric.buildActivity(DealsDetailActivity.class, open).setup().get();
		waitFor(() -> a.findViewById(R.id.deals_content_linearLayout).isShown());
		assertEquals("火锅店全场八折", text(a.getWindow().getDecorView(), R.id.deals_content_prompt));
		TextView deputy = a.findViewById(R.id.deals_content_nc_deadline);
		assertEquals(0xffff0000, deputy.getCurrentTextColor());
		View v = a.getWindow().getDecorView();
		assertEquals("2026-12-01 至 2026-12-31", text(v, R.id.deals_content_deadline_content));
		assertEquals("商家1", text(v, R.id.deals_content_author_content));
		assertTrue(shadowOf((WebView) a.findViewById(R.id.deals_content_webView))
				.getLastLoadDataWithBaseURL().data.contains("欢迎光临"));
		// Loading a detail also stores it in CacheStore under the plaza list path plus the id.
		assertNotNull(CacheStore.query(a, ServerConfig.getPath("plazaListPath") + "1"));
		a.findViewById(R.id.deals_content_address).performClick();
		assertTrue(next(a).getDataString().startsWith("geo:22.54,114.05"));
		a.findViewById(R.id.deals_content_phone_content_1).performClick();
		assertEquals("tel:0755-12345678", next(a).getDataString());
		a.findViewById(R.id.send).performClick();
		Intent share = next(a);
		assertEquals(WXEntryActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("火锅店全场八折", share.getStringExtra("shareTitle"));
		assertTrue(share.getStringExtra("shareUrl").endsWith("/1.html"));
	}

	@Test
	public void dealPhonesSplitBadCoordinatesAndRefresh() throws Exception {
		int[] phones = { R.id.deals_content_phone_content_1, R.id.deals_content_phone_content_2,
				R.id.deals_content_phone_content_3 };
		String[][] expect = { { "13800000001", "13800000002" }, { "111", "222", "333" }, {} };
		// d + 2 gives deals 2, 3 and 4, whose phone fields hold two numbers, three and none. A
		// slot shows only when it has a number. The whole phone row hides only for deal 4, hence d
		// < 2.
		for (int d = 0; d < 3; d++) {
			Activity a = deal(String.valueOf(d + 2));
			for (int i = 0; i < 3; i++) {
				View phone = a.findViewById(phones[i]);
				assertEquals(i < expect[d].length, phone.getVisibility() == View.VISIBLE);
				if (i < expect[d].length) {
					assertEquals(expect[d][i], ((TextView) phone).getText().toString());
				}
			}
			assertEquals(d < 2, a.findViewById(R.id.deals_content_phone).getVisibility() == View.VISIBLE);
		}
		Activity a = deal("2");
		// Deal 2's coordinates cannot be used, so the address tap only toasts and the screen stays
		// open.
		a.findViewById(R.id.deals_content_address).performClick();
		assertEquals(a.getString(R.string.sj_location_error), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		// no deal yet: share asks to wait, refresh loads it again once it is there
		Activity b = deal("5");
		b.findViewById(R.id.send).performClick();
		assertEquals(b.getString(R.string.get_data_before), ShadowToast.getTextOfLatestToast());
		server.data.community.deals.add(Map.of("id", "5", "title", "新优惠"));
		b.findViewById(R.id.click_to_refresh).performClick();
		waitFor(() -> b.findViewById(R.id.deals_content_linearLayout).isShown());
		assertEquals("新优惠", text(b.getWindow().getDecorView(), R.id.deals_content_prompt));
		// the page reused: a deal with every row after one with none shows them all
		Activity c = deal("4");
		// The private page field lets one page instance be reset and reloaded. Deal 4 shows no
		// rows and deal 3 shows every row, so each row the first load hid must come back.
		DealsDetailPage page = ReflectionHelpers.getField(c, "page");
		page.resetView();
		page.loadDetail("3");
		waitFor(() -> c.findViewById(R.id.deals_content_linearLayout).isShown());
		for (int id : new int[] { R.id.deals_content_deadline_content, R.id.deals_content_address_content,
				R.id.deals_content_author_content, R.id.deals_content_phone_content_3 }) {
			assertTrue(c.findViewById(id).isShown());
		}
	}
}

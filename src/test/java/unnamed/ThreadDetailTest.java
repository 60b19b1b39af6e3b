/*
 * Exercises the thread page against the stub server, opened either through open, with tids ["1",
 * tid] and position 1 so the second tid is shown, or from a tapped post of a real list. row
 * rebuilds adapter rows so their texts can be read regardless of scrolling, menu and jump drive
 * the header's more popup, and waitFor and waitToast let asynchronous loads finish. Tests cover
 * paging, jump checks, floor order, text size, sharing, collecting, reporting, replying and load
 * failures.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.*;
import android.location.*;
import android.net.Uri;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.baidu.location.LocationClient;
import com.motan.client.activity.*;
import com.motan.client.activity.wxapi.WXEntryActivity;
import com.motan.client.activity3256.R;
import com.motan.server.Board;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

/** The thread page, opened from a tapped post of a forum's list, or with the extras the list passes. */
public class ThreadDetailTest extends AppTest {
    /**
     * Replaced, with panel, by every open, so helpers act on the latest thread page.
     */
    private ThreadDetailActivity activity;
    private ThreadDetailPanel panel;
    private final Context app = RuntimeEnvironment.getApplication();

    private void open(String tid, String source) {
        // Position 1 selects the second entry of each list, so the page shows tid with the title
        // "帖子" plus tid, e.g. "帖子48", which the share text starts with.
        Intent intent = new Intent(app, ThreadDetailActivity.class).putExtra("position", 1).putExtra("sourceType", source)
                .putStringArrayListExtra("tids", new ArrayList<String>(Arrays.asList("1", tid)))
                .putStringArrayListExtra("titleNameList", new ArrayList<String>(Arrays.asList("站务", "帖子" + tid)));
        activity = Robolectric.buildActivity(ThreadDetailActivity.class, intent).setup().get();
        panel = activity.panel;
    }

    private void openLoaded(String tid) throws Exception {
        open(tid, null);
        // postDetail stays null until the first page has arrived.
        waitFor(() -> panel.postDetail != null);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private View popup() {
        return shadowOf((android.app.Application) app).getLatestPopupWindow().getContentView();
    }

    /** A post row from the top (0 the first post) or from the end (-1 the page bar). */
    private View row(int index) {
        ListAdapter a = panel.postListView.getAdapter();
        // Builds a fresh view instead of reading an attached child; two rows precede the first
        // post, so row(0) is position 2, row(-1) the page bar at the end and row(-2) the page's
        // last post.
        return a.getView(index < 0 ? a.getCount() + index : index + 2, null, panel.postListView);
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private String text(int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * The tests use entry 0 to share, 1 to collect, 2 to jump and 4 to report.
     */
    private void menu(int item) {
        click(R.id.thread_detail_headerbar_menu_more);
        ListView list = (ListView) popup();
        list.getAdapter().getView(item, null, list).performClick();
    }

    private void waitToast(String text) throws Exception {
        // Passes once any toast with this text has been shown, not only the latest, so a later
        // toast cannot hide it.
        waitFor(() -> ShadowToast.showedToast(text));
    }

    private void waitToast(int id) throws Exception {
        waitToast(app.getString(id));
    }

    private void jump(String page) {
        menu(2);
        ((EditText) popup().findViewById(R.id.page_num)).setText(page);
        popup().findViewById(R.id.page_ok).performClick();
    }

    @Test
    public void openingShowsPageOneAndThePageBarMoves() throws Exception {
        Activity list = Robolectric.buildActivity(PostsListActivity.class,
                new Intent(app, PostsListActivity.class).putExtra("fid", "2").putExtra("title", "灌水乐园")).setup().get();
        ListView posts = list.findViewById(R.id.posts_listview);
        waitFor(() -> posts.getChildCount() > 2);
        // Position 1 is the forum's first thread, so the page gets the list's own extras.
        posts.performItemClick(posts.getChildAt(1), 1, 1);
        activity = Robolectric.buildActivity(ThreadDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        panel = activity.panel;
        waitFor(() -> panel.postDetail != null);
        assertEquals("灌水乐园：第45帖", text(R.id.thread_detail_headerbar_title_textView));
        assertEquals("楼主", text(row(0), R.id.post_item_floor));
        assertEquals("1/3", text(row(-1), R.id.thread_page_num));
        assertEquals(View.GONE, activity.findViewById(R.id.page_tip).getVisibility());
        row(-1).findViewById(R.id.thread_page_next).performClick();
        waitFor(() -> "2/3".equals(text(row(-1), R.id.thread_page_num)));
        // Pages hold 10 posts: page 1 is the first post and nine replies, so page 2 starts with
        // the tenth reply.
        assertEquals("第10条回复", text(row(0), R.id.post_item_message));
        // The page tip is hidden on page 1 and shown from page 2.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.page_tip).getVisibility());
        row(-1).findViewById(R.id.thread_page_prev).performClick();
        waitFor(() -> "1/3".equals(text(row(-1), R.id.thread_page_num)));
        panel.postListView.setSelection(8);
        waitFor(() -> panel.postListView.getFirstVisiblePosition() > 0);
        // Tapping the header title scrolls the list back to the first row.
        click(R.id.thread_detail_headerbar_title_textView);
        waitFor(() -> panel.postListView.getFirstVisiblePosition() == 0);
    }

    @Test
    public void pageJumpChecksTheNumber() throws Exception {
        openLoaded("48");
        // Thread 48 has 3 pages, so 0, the current page 1 and 9 are refused with their toasts and
        // 3 is accepted; its last post is the 24th reply, 25 posts in all (10+10+5).
        jump("0");
        waitToast(R.string.input_greater_than_0page);
        jump("1");
        waitToast(R.string.already_current_page);
        jump("9");
        waitToast(R.string.over_page);
        jump("3");
        waitToast("第 3 页");
        assertEquals("第24条回复", text(row(-2), R.id.post_item_message));
        // A one-page thread refuses the jump entry before asking for a number.
        openLoaded("1");
        menu(2);
        waitToast(R.string.current_only_1page);
    }

    @Test
    public void floorOrderToggles() throws Exception {
        openLoaded("48");
        click(R.id.thread_detail_headerbar_floor);
        // Reversed order puts the last floor, 25, first; a second tap restores the first post.
        waitFor(() -> "25楼".equals(text(row(0), R.id.post_item_floor)));
        click(R.id.thread_detail_headerbar_floor);
        waitFor(() -> "楼主".equals(text(row(0), R.id.post_item_floor)));
        login();
        ((EditText) activity.findViewById(R.id.thread_detail_footerbar_reply_input_text)).setText("顶");
        click(R.id.thread_detail_footerbar_reply);
        // While a reply is being sent the order cannot change.
        click(R.id.thread_detail_headerbar_floor);
        waitToast(R.string.replying_and_wait);
    }

    @Test
    public void textSizeIsSavedAndPathShowsTheForum() throws Exception {
        openLoaded("49");
        click(R.id.title_image);
        View sizes = popup();
        sizes.findViewById(R.id.text_size_big).performClick();
        // Sizes are stored as "h" and "l"; the chosen button becomes unclickable, and rebuilt rows
        // take the new size.
        assertEquals("h", PrefsUtil.getTextSize(app));
        assertFalse(sizes.findViewById(R.id.text_size_big).isClickable());
        float big = ((TextView) row(0).findViewById(R.id.post_item_message)).getTextSize();
        sizes.findViewById(R.id.text_size_small).performClick();
        assertEquals("l", PrefsUtil.getTextSize(app));
        assertTrue(((TextView) row(0).findViewById(R.id.post_item_message)).getTextSize() < big);
        sizes.findViewById(R.id.thread_track).performClick();
        ViewGroup track = popup().findViewById(R.id.thread_track_contain);
        String path = "";
        for (int i = 0; i < track.getChildCount(); i++) {
            // The track popup lists the path as separate text views, joined here with ">".
            path += ((TextView) track.getChildAt(i)).getText() + ">";
        }
        assertEquals("首页>综合讨论>灌水乐园>新人报到>", path);
    }

    @Test
    public void menuSharesCollectsAndReports() throws Exception {
        openLoaded("48");
        menu(0);
        Intent share = shadowOf(activity).getNextStartedActivity();
        // Sharing goes through WXEntryActivity, which starts a chooser whose text is the title and
        // the stub server's link to page 1; the port varies, so only the ends are checked.
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class, share).setup().get();
        Intent sheet = shadowOf(wx).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, sheet.getAction());
        String sent = ((Intent) sheet.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(sent, sent.startsWith("帖子48 http://127.0.0.1:") && sent.endsWith("/thread-48-1.html"));
        menu(1);
        waitFor(() -> panel.popupWindow != null);
        // Before login, collecting opens a dialog whose OK asks for login with code 202.
        popup().findViewById(R.id.dialog_button_ok).performClick();
        assertEquals(202, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        login();
        menu(1);
        waitToast("收藏成功");
        menu(1);
        // After login the first collect succeeds and the second is told the thread is already
        // collected.
        waitToast("您已收藏过该帖子");
        menu(4);
        waitToast("举报成功，我们会尽快处理");
    }

    @Test
    public void replyQuotesAPostWithPictureAndPlace() throws Exception {
        login();
        // Location is enabled, permitted and geocoded to a fixed address before the page opens, so
        // the footer shows it once a location arrives.
        PrefsUtil.putString(app, "location", "yes");
        shadowOf((android.app.Application) app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, "中关村大街1号");
        shadowOf(LocationClient.geocoder(app)).setFromLocation(Arrays.asList(address));
        Board.Thread full = server.data.board.thread("49"); // a full page: the reply opens page 2
        // Floors 2 to 10 fill the first page to 10 posts.
        for (int i = 2; i <= 10; i++) {
            full.posts.add(new Board.Post(5000 + i, 2, "alice", "第" + i + "楼", "2026-12-15 09:00"));
        }
        openLoaded("49");
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(new Location("gps"));
        waitFor(() -> "中关村大街1号".equals(text(R.id.thread_detail_footer_more_location_tv)));
        EditText input = activity.findViewById(R.id.thread_detail_footerbar_reply_input_text);
        row(0).findViewById(R.id.post_item_reply).performClick();
        assertEquals("回复 alice：", input.getHint().toString());
        panel.postListView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Any touch on the list resets the quoting hint to the plain one.
        assertEquals("快速回复", input.getHint().toString());
        row(0).findViewById(R.id.post_item_reply).performClick();
        ((GridView) activity.findViewById(R.id.thread_detail_footer_more_addimage_gridView)).performItemClick(null, 0, 0);
        File picture = new File(activity.getCacheDir(), "picked.png");
        Files.write(picture.toPath(), new byte[] { 1, 2, 3 });
        // Answering the image picker with a file URI attaches that file to the reply.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        input.setText("沙发");
        assertTrue(activity.findViewById(R.id.thread_detail_footerbar_reply).isEnabled());
        synchronized (server.data) { // the server answers once the sending view is seen
            click(R.id.thread_detail_footerbar_reply);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.thread_detail_reply_loading_layout).getVisibility());
        }
        // After sending, the page moves to 2/2 and clears the input; the new reply leads that page
        // with its quote, address and one image.
        waitFor(() -> panel.postDetail != null && "2/2".equals(text(row(-1), R.id.thread_page_num)));
        assertEquals("", input.getText().toString());
        View mine = row(0);
        assertEquals("沙发", text(mine, R.id.post_item_message));
        assertTrue(text(mine, R.id.post_item_quote).startsWith("alice："));
        assertEquals("中关村大街1号", text(mine, R.id.post_item_location));
        assertEquals(1, ((ViewGroup) mine.findViewById(R.id.post_item_images)).getChildCount());
    }

    @Test
    public void replyChecksAndFailures() throws Exception {
        openLoaded("49");
        View send = activity.findViewById(R.id.thread_detail_footerbar_reply);
        assertFalse(send.isEnabled());
        // Send is disabled while the input is empty, yet a click still toasts the hint.
        send.performClick();
        waitToast(R.string.message_hint);
        ((EditText) activity.findViewById(R.id.thread_detail_footerbar_reply_input_text)).setText("  ");
        // Whitespace-only text passes the first check: logged out it asks for login with code 315,
        // logged in it is refused as empty.
        send.performClick();
        assertEquals(315, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        login();
        send.performClick();
        waitToast("回复内容不能为空");
        PrefsUtil.putString(app, "token", "stale");
        send.performClick();
        // A stale token is only rejected by the server, so the login request comes asynchronously
        // and is waited for.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        assertEquals(315, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        server.stop();
        send.performClick();
        waitToast(R.string.no_net_and_check);
    }

    @Test
    public void pageFailuresShowAPrompt() throws Exception {
        openLoaded("48");
        server.stop();
        row(-1).findViewById(R.id.thread_page_next).performClick();
        waitToast(R.string.no_net_and_check);
        // A failed next page keeps 1/3, while a failed jump hides the list behind the refresh
        // prompt.
        assertEquals("1/3", text(row(-1), R.id.thread_page_num));
        jump("2");
        waitFor(() -> activity.findViewById(R.id.click_to_refresh).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, panel.postListView.getVisibility());
        open("48", "push");
        View prompt = activity.findViewById(R.id.click_to_refresh);
        waitFor(() -> prompt.getVisibility() == View.VISIBLE);
        // On a page whose load failed, floor order asks for data first; after restart, tapping the
        // prompt loads the page and hides it.
        click(R.id.thread_detail_headerbar_floor);
        waitToast(R.string.get_data_before);
        restart();
        prompt.performClick();
        waitFor(() -> panel.postDetail != null && prompt.getVisibility() == View.GONE);
        open("68", "push");
        waitFor(() -> activity.findViewById(R.id.click_to_refresh).getVisibility() == View.VISIBLE);
        // Thread 68 needs login, and the prompt's tap asks for it with code 315.
        assertEquals(app.getString(R.string.login_tip), text(R.id.click_to_refresh_text));
        click(R.id.click_to_refresh);
        assertEquals(315, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        open("9999", "push");
        waitFor(() -> activity.findViewById(R.id.click_to_refresh).getVisibility() == View.VISIBLE);
        assertEquals("该帖子不存在或已被删除", text(R.id.click_to_refresh_text));
        // For a missing thread, the prompt opens MainActivity and finishes the page.
        click(R.id.click_to_refresh);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}

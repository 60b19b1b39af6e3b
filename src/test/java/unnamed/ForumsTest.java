/*
 * Checks the main screen's forums tab against the stub forum server: the board list and taps on
 * boards, pull to refresh, the favourites switch with its login, the search bar, and how failures
 * are reported. Each case changes the server through server.data, route, stop or restart, and
 * restart also reseeds the data and forgets logins. Screens started for a result are checked by
 * class and request code. Their answers go back through receiveResult, as a finished login or
 * search would return them.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.motan.client.activity.LoginActivity;
import com.motan.client.activity.MainActivity;
import com.motan.client.activity.PostsListActivity;
import com.motan.client.activity.SearchActivity;
import com.motan.client.activity.ThreadDetailActivity;
import com.motan.client.activity3256.R;
import com.motan.server.Board;
import com.motan.server.ForumServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class ForumsTest extends AppTest {
    MainActivity activity;
    View page;
    ExpandableListView list;

    View v(int id) {
        return page.findViewById(id);
    }

    String text(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    /** The app's main screen, then the forums tab. */
    void start(boolean waitList) throws Exception {
        // page is the forum tab's root, the parent of its bar, so v and text search only inside
        // it.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        page = (View) activity.findViewById(R.id.main_forum_bar_layout).getParent();
        list = (ExpandableListView) v(R.id.home_expandableListView);
        activity.findViewById(R.id.main_tab_forum).performClick();
        // With waitList the call returns once more than three rows are drawn. Without it, failure
        // cases begin from a list that never loaded.
        if (waitList) {
            waitFor(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() > 3);
        }
    }

    void touch(int action, int y) {
        list.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 50, y, 0));
    }

    /** A pull far past the header: a refresh. */
    void pull() {
        // The small first move starts the drag, and the jump to 1000 goes far past the refresh
        // threshold.
        touch(MotionEvent.ACTION_DOWN, 10);
        touch(MotionEvent.ACTION_MOVE, 20);
        touch(MotionEvent.ACTION_MOVE, 1000);
        touch(MotionEvent.ACTION_UP, 1000);
    }

    void pickType(int index) {
        v(R.id.main_forum_bar_type_text).performClick();
        // The type choices open in the latest popup, whose content is a ListView. The row view is
        // built from its adapter so the click has a view.
        ListView menu = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        menu.performItemClick(menu.getAdapter().getView(index, null, menu), index, 0);
    }

    ShadowActivity.IntentForResult started(Class<?> cls, int requestCode) {
        // Takes the next activity started for a result and fails unless both class and request
        // code match.
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(cls.getName(), next.intent.getComponent().getClassName());
        assertEquals(requestCode, next.requestCode);
        return next;
    }

    @Test
    public void forumListLoadsOnFirstShowAndTapOpensForum() throws Exception {
        Board.Thread t = server.data.board.threadsOf("3").get(0);
        // A reply dated now in board 3's first thread makes that board's today count read 1.
        t.posts.add(new Board.Post(1, 2, "alice", "回复", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
        start(true);
        // 综合讨论: 站务公告, 灌水乐园; 生活服务: 数码科技, 会员专区, each category expanded
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertTrue(list.isGroupExpanded(0) && list.isGroupExpanded(1));
        // Flat positions count group headers: 0 is the first group, 1 and 2 its boards, 3 the
        // second group and 4 its first board. So 4 is board 3 and 2 is board 2.
        View tech = list.getChildAt(4);
        assertEquals("数码科技", ((TextView) tech.findViewById(R.id.childname)).getText());
        assertEquals("1", ((TextView) tech.findViewById(R.id.todayposts)).getText());
        int pressed = activity.getResources().getColor(R.color.child_press_true);
        list.performItemClick(tech, 4, 0);
        assertEquals(pressed, ((ColorDrawable) tech.getBackground()).getColor());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostsListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("3", intent.getStringExtra("fid"));
        assertEquals("数码科技", intent.getStringExtra("title"));
        View water = list.getChildAt(2);
        list.performItemClick(water, 2, 0);
        assertEquals(pressed, ((ColorDrawable) water.getBackground()).getColor());
        // Only the latest tapped row keeps the pressed colour.
        assertFalse(tech.getBackground() instanceof ColorDrawable);
        assertEquals("2", shadowOf(activity).getNextStartedActivity().getStringExtra("fid"));
    }

    @Test
    public void pullToRefresh() throws Exception {
        start(true);
        View header = v(R.id.pull_down_refresh);
        // The header hides behind a negative top padding equal to its height, so h is that height.
        int h = -header.getPaddingTop();
        assertTrue(h > 0);
        // a short pull shows "pull down" and collapses on release, without a request
        touch(MotionEvent.ACTION_DOWN, 10);
        touch(MotionEvent.ACTION_MOVE, 10 + 3 * h / 2);
        assertEquals("下拉刷新", text(R.id.head_tipsTextView));
        // Expected padding: with h = 60 the pull is 90, and the padding moves by a third of that,
        // from -60 to -30, which still hides part of the header.
        assertEquals(-h + h / 2, header.getPaddingTop());
        touch(MotionEvent.ACTION_UP, 10 + 3 * h / 2);
        assertEquals(-h, header.getPaddingTop());
        assertEquals("", text(R.id.head_lastUpdatedTextView));
        // past three header heights: release to refresh, arrow turned, then a refresh from the server
        server.data.board.categories.remove("生活服务");
        touch(MotionEvent.ACTION_DOWN, 10);
        touch(MotionEvent.ACTION_MOVE, 20);
        touch(MotionEvent.ACTION_MOVE, 40 + 3 * h);
        assertEquals("松开刷新", text(R.id.head_tipsTextView));
        assertNotNull(v(R.id.head_arrowImageView).getAnimation());
        touch(MotionEvent.ACTION_UP, 40 + 3 * h);
        assertEquals("正在刷新…", text(R.id.head_tipsTextView));
        // While refreshing, the header sits fully open at padding 0, and it closes back to -h once
        // the new list arrives.
        assertEquals(0, header.getPaddingTop());
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        assertTrue(text(R.id.head_lastUpdatedTextView).startsWith("最近更新："));
        assertEquals(-h, header.getPaddingTop());
    }

    @Test
    public void favouritesNeedLoginThenShowOrToast() throws Exception {
        server.data.board.favs.add(new Board.Fav("9", 1, "3", null, "数码科技"));
        start(true);
        // Choice 1 is favourites. Without a login, LoginActivity starts with request code 203, and
        // the test then logs in and sends RESULT_OK.
        pickType(1);
        assertEquals("收藏版块", text(R.id.main_forum_bar_type_text));
        ShadowActivity.IntentForResult login = started(LoginActivity.class, 203);
        login();
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, null);
        // Two rows: the group and its one favourite board.
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 2);
        assertEquals("数码科技", ((TextView) list.getChildAt(1).findViewById(R.id.childname)).getText());
        // no favourites: the server's answer, no list
        server.data.board.favs.clear();
        // Each case switches back to choice 0 and waits for the list, so the next switch to
        // favourites starts from a shown list.
        pickType(0);
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        pickType(1);
        waitFor(() -> "您还没有收藏版块".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, list.getVisibility());
        // no network over a loaded list: a toast
        pickType(0);
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        server.stop();
        pickType(1);
        waitFor(() -> "网络不给力，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        // an expired login (a new server knows no token): login again with 203
        restart();
        pickType(0);
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        pickType(1);
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        started(LoginActivity.class, 203);
        // an answer that is no list
        server.route("favforums", req -> "?");
        pickType(0);
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        // This toast text was already shown earlier, so the record is cleared to tell the new
        // toast apart.
        ShadowToast.reset();
        pickType(1);
        waitFor(() -> "网络不给力，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void searchBarSearchesAndCloses() throws Exception {
        start(true);
        v(R.id.main_forum_bar_search_btn).performClick();
        assertEquals(View.VISIBLE, v(R.id.main_forum_bar_search_layout).getVisibility());
        assertEquals(View.GONE, v(R.id.main_forum_bar_type_text).getVisibility());
        ((TextView) v(R.id.main_forum_bar_search_input_text)).setText("数码");
        // The first tap opened the bar, and this one, with text entered, starts the search for a
        // result with code 601.
        v(R.id.main_forum_bar_search_btn).performClick();
        Intent search = started(SearchActivity.class, 601).intent;
        assertEquals("数码", search.getStringExtra("keywords"));
        SearchActivity found = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
        ListView results = found.findViewById(R.id.search_list);
        // Waits for twelve results and at least one drawn row, because the tap needs a row view.
        waitFor(() -> results.getAdapter().getCount() == 12 && results.getChildCount() > 0);
        results.performItemClick(results.getChildAt(0), 0, 0);
        Intent open = shadowOf(found).getNextStartedActivity();
        assertEquals(ThreadDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(server.data.board.threadsOf("3").get(0).tid, open.getStringExtra("tid"));
        assertEquals(Activity.RESULT_OK, shadowOf(found).getResultCode());
        // Delivering the search's result is what closes the bar and shows the type text again.
        shadowOf(activity).receiveResult(search, Activity.RESULT_OK, null);
        assertEquals(View.GONE, v(R.id.main_forum_bar_search_layout).getVisibility());
        assertEquals(View.VISIBLE, v(R.id.main_forum_bar_type_text).getVisibility());
        // the back button and the back key close the bar and clear the text
        for (int i = 0; i < 2; i++) {
            v(R.id.main_forum_bar_search_btn).performClick();
            ((TextView) v(R.id.main_forum_bar_search_input_text)).setText("x");
            if (i == 0) {
                v(R.id.main_forum_bar_search_back).performClick();
            } else {
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
            assertEquals(View.GONE, v(R.id.main_forum_bar_search_layout).getVisibility());
            assertEquals("", text(R.id.main_forum_bar_search_input_text));
            assertFalse(activity.isFinishing());
        }
    }

    @Test
    public void failuresShowPromptOrToast() throws Exception {
        // A body of "?" is no board list, so with nothing loaded it ends in the load-failed toast.
        server.route("forums", req -> "?");
        start(false);
        waitFor(() -> "版块列表加载失败".equals(ShadowToast.getTextOfLatestToast()));
        server.route("forums", req -> {
            throw new ForumServer.Fail("版块维护中");
        });
        // The server's failure message appears in the refresh prompt exactly as sent.
        v(R.id.load_layout).performClick();
        waitFor(() -> v(R.id.click_to_refresh).getVisibility() == View.VISIBLE);
        assertEquals("版块维护中", text(R.id.click_to_refresh_text));
        server.stop();
        pull();
        waitFor(() -> "加载失败".equals(text(R.id.click_to_refresh_text)));
        assertEquals(View.VISIBLE, v(R.id.click_to_refresh).getVisibility());
        restart();
        // After the restart the categories are emptied, so the reload succeeds but finds no
        // boards.
        server.data.board.categories.clear();
        v(R.id.click_to_refresh).performClick();
        waitFor(() -> "暂无版块".equals(text(R.id.click_to_refresh_text)));
        assertEquals(View.VISIBLE, v(R.id.click_to_refresh).getVisibility());
        // the login hint: login with 316, then a reload that shows the list
        restart();
        v(R.id.login_hint).performClick();
        shadowOf(activity).receiveResult(started(LoginActivity.class, 316).intent, Activity.RESULT_OK, null);
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() > 3);
        // with a list shown a failure is a toast
        server.stop();
        pull();
        waitFor(() -> "网络不给力，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, list.getVisibility());
        restart();
        server.route("forums", req -> {
            throw new ForumServer.Fail("版块维护中");
        });
        pull();
        waitFor(() -> "版块维护中".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, list.getVisibility());
        // After the failed pull, the forum page's pendingRefresh must be cleared again.
        assertFalse(((ForumListFragment) ReflectionHelpers.getField(activity, "forumPage")).pendingRefresh);
    }
}

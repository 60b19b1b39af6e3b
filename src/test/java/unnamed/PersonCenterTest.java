/*
 * Exercises the personal-center page of MainActivity. openMe builds the activity and taps the me
 * tab, and the tests log in through the inherited login helper and pass results back with
 * receiveResult. They check the name, avatar, sign-in button, the four list pages and the chat
 * button. Data comes from the shared server's board and from cache and preference entries written
 * before the page is built. click both taps a view and asserts which activity was started for a
 * result and with which request code.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.motan.client.activity.IMInfoService;
import com.motan.client.activity.LoginActivity;
import com.motan.client.activity.MainActivity;
import com.motan.client.activity.PersonalInfoActivity;
import com.motan.client.activity.PostsListActivity;
import com.motan.client.activity.SetActivity;
import com.motan.client.activity.SignActivity;
import com.motan.client.activity.ThreadDetailActivity;
import com.motan.client.activity3256.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

public class PersonCenterTest extends AppTest {
    /**
     * Preference and cache writes go through this context, so they work before any activity
     * exists.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /**
     * Builds and resumes a new MainActivity. A later pause and resume on the kept controller
     * redraws the page from stored state.
     */
    private void openMe() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.findViewById(R.id.main_tab_me).performClick();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Clicks the view and answers the activity it started for a result, of that class and code. */
    private IntentForResult click(int id, Class<?> opened, int requestCode) {
        main.findViewById(id).performClick();
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(opened.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        return started;
    }

    /**
     * Throws ClassCastException if the drawable is not a BitmapDrawable. The avatar test compares
     * these bitmaps by identity.
     */
    private static Bitmap bitmap(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /**
     * Waits until the page's person_list has rows, so callers get a list that has already loaded.
     */
    private ListView list(View page) throws Exception {
        ListView list = page.findViewById(R.id.person_list);
        waitFor(() -> list.getCount() > 0);
        return list;
    }

    /**
     * Rows are maps keyed by field names such as title or info. A missing key throws
     * NullPointerException on toString.
     */
    private static String row(ListView list, int i, String key) {
        return ((java.util.Map<?, ?>) list.getItemAtPosition(i)).get(key).toString();
    }

    /**
     * Native graphics mode gives real pixel values, which the avatar checks read.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void loginFromMeShowsNameRoundAvatarAndSignState() throws Exception {
        openMe();
        assertEquals("昵称", text(R.id.person_center_user_name));
        assertEquals("登录", text(R.id.person_center_login_btn));
        assertEquals(View.GONE, main.findViewById(R.id.btn_mochat).getVisibility());
        // While logged out, the button shows the login text and opens login with request code 101.
        // Meanwhile the posts page asks the user to log in.
        IntentForResult started = click(R.id.person_center_login_btn, LoginActivity.class, 101);
        assertFalse(main.isFinishing());
        TextView tip = main.personView.postLayout.findViewById(R.id.person_list_tip);
        waitFor(() -> "请先登录".equals(tip.getText().toString()));
        login();
        // Logging in and passing back RESULT_OK redraws the name and turns the button into the
        // sign-in button.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals("test", text(R.id.person_center_user_name));
        assertEquals("签到", text(R.id.person_center_login_btn));
        ImageView icon = main.findViewById(R.id.person_center_user_icon);
        // The avatar starts as a fallback bitmap and is replaced once loaded. The new bitmap is
        // 180 pixels wide, transparent at (3, 3) near the corner, and differs from the fallback at
        // the centre (90, 90).
        Bitmap fallback = bitmap(icon);
        waitFor(() -> bitmap(icon) != fallback);
        Bitmap avatar = bitmap(icon);
        assertEquals(180, avatar.getWidth());
        assertEquals(0, Color.alpha(avatar.getPixel(3, 3)));
        assertNotEquals(fallback.getPixel(90, 90), avatar.getPixel(90, 90));
        // The my-posts page lists the user's threads once logged in.
        assertEquals("会员专区：第3帖", row(list(main.personView.postLayout), 0, "title"));
    }

    @Test
    public void signInOnceADay() throws Exception {
        login();
        openMe();
        // While logged in, the same button opens SignActivity with request code 506.
        IntentForResult started = click(R.id.person_center_login_btn, SignActivity.class, 506);
        SignActivity sign = Robolectric.buildActivity(SignActivity.class, started.intent).setup().get();
        sign.findViewById(R.id.person_sign_btn).performClick();
        waitFor(sign::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(sign).getResultCode());
        // Passing RESULT_OK back marks the button as signed in.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals("已签到", text(R.id.person_center_login_btn));

        // A second sign-in on the same day is refused with a toast, and the page stays open.
        SignActivity again = Robolectric.buildActivity(SignActivity.class, started.intent).setup().get();
        again.findViewById(R.id.person_sign_btn).performClick();
        waitFor(() -> "今天已经签到过了，明天再来吧".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }

    @Test
    public void signStateFollowsTheStoredDateAndNeedsALogin() throws Exception {
        login();
        // The sign date is stored under the key test, the logged-in username. An older date leaves
        // the button ready to sign, while today's date shows it as signed after a resume.
        PrefsUtil.putString(ctx, "test", "2020-01-01");
        openMe();
        assertEquals("签到", text(R.id.person_center_login_btn));
        PrefsUtil.putString(ctx, "test", SignStatusChecker.today());
        controller.pause().resume();
        assertEquals("已签到", text(R.id.person_center_login_btn));
        // the login went away since the page was drawn: a hint, no sign-in screen
        PrefsUtil.clearLoginInfo(ctx);
        main.findViewById(R.id.person_center_login_btn).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void tabsShowPostsFavouritesMessagesTrackAndOpenThem() throws Exception {
        login();
        for (int i = 0; i < 21; i++) { // older reads: the track keeps the newest 21
            // The 21 read entries have cache times 0 to 20. One more read from the feed leaves
            // old0 out of the 21 kept, so the last track row is the second-oldest entry.
            com.motan.client.bean.CacheBean old = new com.motan.client.bean.CacheBean();
            old.setCid("old" + i);
            old.setJsonData("{\"tid\":\"" + (900 + i) + "\",\"subject\":\"旧帖" + i + "\"}");
            old.setCacheTime(String.valueOf(i));
            old.setType("read");
            CacheStore.save(ctx, old);
        }
        // Adds a favourite for fid 2, so the favourites row opens that forum.
        server.data.board.favs.add(new com.motan.server.Board.Fav("9", 1, "2", null, "灌水乐园"));
        // a thread read from the home feed goes to the track
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView feed = main.findViewById(R.id.right_list);
        waitFor(() -> feed.getCount() > 3);
        // Position 3 is the second feed post. The started intent is consumed here, so the later
        // getNextStartedActivity calls see only what the person pages start.
        feed.performItemClick(feed.getChildAt(3), 3, 3);
        shadowOf(main).getNextStartedActivity();
        main.findViewById(R.id.main_tab_me).performClick();
        PersonCenterView person = main.personView;
        ImageView cursor = main.findViewById(R.id.person_center_cursor);
        // The posts page lists the user's threads first.
        assertEquals("会员专区：第3帖", row(list(person.postLayout), 0, "title"));

        main.findViewById(R.id.person_center_mySave).performClick();
        ListView favs = list(person.favoriteLayout);
        favs.performItemClick(null, 0, 0);
        android.content.Intent forum = shadowOf(main).getNextStartedActivity();
        assertEquals(PostsListActivity.class.getName(), forum.getComponent().getClassName());
        assertEquals("2", forum.getStringExtra("fid"));

        // The messages tab moves the content pager to page 2 and animates the cursor. Once listed,
        // the new-message dot is hidden.
        main.findViewById(R.id.person_center_myMessage).performClick();
        assertEquals(2, person.contentPager.getCurrentItem());
        assertNotNull(cursor.getAnimation());
        ListView messages = list(person.messageLayout);
        assertEquals("alice：周末一起去爬山吗？", row(messages, 0, "title"));
        assertEquals(View.GONE, main.findViewById(R.id.person_center_myMessage_right).getVisibility());

        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the pagers' scroll
        // A swipe over the messages list moves to tab 3, the track.
        swipe(main, messages);
        assertEquals(3, person.currentTab);
        ListView track = list(person.trackLayout);
        // The thread just read is first and the 20 kept old entries follow, 21 rows in all.
        assertEquals("数码科技：第11帖", row(track, 0, "title"));
        assertEquals(21, track.getCount());
        assertEquals("旧帖1", row(track, 20, "title"));
        // Opening a track row starts ThreadDetailActivity with that row's tid.
        track.performItemClick(null, 0, 0);
        android.content.Intent thread = shadowOf(main).getNextStartedActivity();
        assertEquals(ThreadDetailActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals("66", thread.getStringExtra("tid"));
    }

    @Test
    public void settingsSwitchLocationAndInfoShowsTheUser() throws Exception {
        login();
        openMe();
        // Tapping the avatar opens PersonalInfoActivity, which shows the user name.
        main.findViewById(R.id.person_center_user_icon).performClick();
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("test", ((TextView) info.findViewById(R.id.person_info_name)).getText().toString());

        // Settings open with request code 101. Each tap on the location checkbox writes yes, then
        // no, to the location preference.
        IntentForResult started = click(R.id.person_center_setting, SetActivity.class, 101);
        SetActivity set = Robolectric.buildActivity(SetActivity.class, started.intent).setup().get();
        CheckBox location = set.findViewById(R.id.person_set_location);
        location.performClick();
        assertEquals("yes", PrefsUtil.getString(ctx, "location"));
        location.performClick();
        assertEquals("no", PrefsUtil.getString(ctx, "location"));
    }

    @Test
    public void chatOpensTheImStandInOrTheLogin() throws Exception {
        // The IM switch is static, so finally turns it off again.
        AppConfig.imEnabled = true;
        try {
            login();
            openMe();
            // While logged in, the chat button starts IMInfoService and the chat MainActivity.
            // After the login is cleared, it opens login with code 101 instead.
            main.findViewById(R.id.btn_mochat).performClick();
            assertEquals(IMInfoService.class.getName(),
                    shadowOf(main).getNextStartedService().getComponent().getClassName());
            assertEquals(io.rong.app.activity.MainActivity.class.getName(),
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            // logged out: the login screen
            PrefsUtil.clearLoginInfo(ctx);
            click(R.id.btn_mochat, LoginActivity.class, 101);
        } finally {
            AppConfig.imEnabled = false;
        }
    }

    @Test
    public void newRepliesToMyThreadsShowTheDotUntilListed() throws Exception {
        login();
        openMe();
        main.findViewById(R.id.person_center_myMessage).performClick();
        list(main.personView.messageLayout); // the messages are read now
        View dot = main.findViewById(R.id.person_center_myMessage_right);
        // A new reply added on the server to thread 70 shows the message dot after a resume, along
        // with a right-hand drawable on the me tab.
        server.data.board.thread("70").posts.add(new com.motan.server.Board.Post(1, 2, "alice", "顶", "2026-12-16"));
        controller.pause().resume();
        waitFor(() -> dot.getVisibility() == View.VISIBLE);
        assertNotNull(((TextView) main.findViewById(R.id.main_tab_me)).getCompoundDrawables()[2]);
        // Listing my posts with the reply count shown counts as seeing the reply, so the next
        // resume hides the dot.
        main.findViewById(R.id.person_center_mySendedPost).performClick();
        ListView posts = main.personView.postLayout.findViewById(R.id.person_list);
        waitFor(() -> posts.getCount() > 0 && row(posts, 0, "info").contains("回复 1"));
        controller.pause().resume();
        waitFor(() -> dot.getVisibility() == View.GONE);
    }
}

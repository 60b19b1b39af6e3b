/*
 * Tests PostMsgActivity, the page for writing a new thread. open either taps a forum list's write
 * button and builds the page from the intent that was started, or builds the page from a given
 * intent, then waits on the view's themeLoaded flag. The tests type a title and content, send, and
 * check the toasts and the thread that the shared server stored. They also cover the forum and
 * type popups, picture upload, location, leaving with typed text, state kept across recreation,
 * and voice input. The page's PostMsgView is read by reflection from the activity's postView
 * field.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.graphics.Paint;
import android.location.*;
import android.net.Uri;
import android.os.*;
import android.speech.*;
import android.view.*;
import android.widget.*;

import com.baidu.location.LocationClient;
import com.motan.client.activity.*;
import com.motan.client.activity3256.R;
import com.motan.client.bean.AddPicItemBean;
import com.motan.server.Board;

import java.io.*;
import java.time.Duration;
import java.util.*;

import org.junit.Test;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

public class PostMsgTest extends AppTest {
    /**
     * The application whose shadow records popups and holds permissions and system services for
     * these tests.
     */
    Application app = RuntimeEnvironment.getApplication();
    ActivityController<PostMsgActivity> controller;
    PostMsgActivity act;

    /** A forum's write button opens the post page. */
    void open(String fid, String name) throws Exception {
        Activity list = Robolectric.buildActivity(PostsListActivity.class,
                new Intent().putExtra("fid", fid).putExtra("title", name)).setup().get();
        // Repeats the click until it is handled and an intent started for a result is waiting.
        waitFor(() -> list.findViewById(R.id.post_list_write_post).performClick()
                && shadowOf(list).peekNextStartedActivityForResult() != null);
        open(shadowOf(list).getNextStartedActivityForResult().intent);
    }

    void open(Intent intent) throws Exception {
        controller = Robolectric.buildActivity(PostMsgActivity.class, intent).setup();
        act = controller.get();
        // Every test step that touches the forum popups or sends runs after this wait.
        waitFor(() -> view().themeLoaded);
    }

    PostMsgView view() {
        return ReflectionHelpers.getField(act, "postView");
    }

    String text(int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    void type(String title, String content) {
        ((EditText) act.findViewById(R.id.post_title_et)).setText(title);
        ((EditText) act.findViewById(R.id.post_content_et)).setText(content);
    }

    /**
     * The toast shadow is cleared first, so a toast checked afterwards comes from this send.
     */
    void send() {
        ShadowToast.reset();
        act.findViewById(R.id.post_send_tv).performClick();
    }

    void waitToast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Calls onKeyDown directly with a back-key down event rather than dispatching it through the
     * window.
     */
    void back() {
        act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Read again at every use, so it always returns whichever popup was shown last.
     */
    PopupWindow popup() {
        return shadowOf(app).getLatestPopupWindow();
    }

    /**
     * Taps grid cell 0, expects a GET_CONTENT pick and answers it with a three-byte temporary .png
     * file. After idling 100 ms for the grid to update, it returns the path stored in grid item 1.
     */
    String pickImage() throws Exception {
        ((GridView) act.findViewById(R.id.post_add_pic_gallery)).performItemClick(null, 0, 0);
        Intent pick = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File file = File.createTempFile("pic", ".png");
        new FileOutputStream(file).write(new byte[] { 1, 2, 3 });
        shadowOf(act).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return ((AddPicItemBean) ((GridView) act.findViewById(R.id.post_add_pic_gallery)).getAdapter().getItem(1)).getPicPath();
    }

    /**
     * Builds a fresh row view from the adapter, so rows that are not laid out on screen can still
     * be checked.
     */
    View row(ListView list, int position, int id) {
        return list.getAdapter().getView(position, null, list).findViewById(id);
    }

    /**
     * The tests treat the first server thread as the one just sent.
     */
    Board.Thread newest() {
        return server.data.board.threads.get(0);
    }

    @Test
    public void openingPresetsForumAndChoosesFromPopups() throws Exception {
        login();
        open("2", "灌水乐园");
        assertEquals("灌水乐园", text(R.id.post_theme_tv));
        act.findViewById(R.id.post_theme_layout).performClick();
        ListView list = (ListView) popup().getContentView();
        // rows: 综合讨论 (node 0), 站务公告, 灌水乐园, 闲聊, 求助, 分享, 新人报到, ...
        assertEquals(View.GONE, row(list, 0, R.id.theme_item_select_mark).getVisibility());
        // The preset forum, row 2, is marked as selected, and row 0 shows no mark.
        assertTrue(row(list, 2, R.id.theme_item_select_mark).isSelected());
        // Thread-type rows are indented with eight non-breaking spaces before the bracketed label.
        assertEquals("\u00a0".repeat(8) + "[主题分类]求助", ((TextView) row(list, 4, R.id.theme_item_name)).getText().toString());
        // Clicking row 0 keeps the popup open. Picking type row 4 closes it and sets the
        // three-part path.
        list.performItemClick(null, 0, 0);
        assertTrue(popup().isShowing());
        list.performItemClick(null, 4, 0);
        assertFalse(popup().isShowing());
        assertEquals("综合讨论 > 灌水乐园 > 求助", text(R.id.post_theme_tv));

        // The sub-forum popup lists five entries. Entry 3 replaces the type, and the sent thread
        // is stored with fid 21.
        act.findViewById(R.id.theme_type).performClick();
        ListView subs = popup().getContentView().findViewById(R.id.sub_forum_list);
        assertEquals(5, subs.getAdapter().getCount());
        subs.performItemClick(null, 3, 0);
        assertEquals("综合讨论 > 灌水乐园 > 新人报到", text(R.id.post_theme_tv));
        type("报到", "大家好");
        send();
        waitToast("发送成功");
        assertEquals("21", newest().fid);
    }

    @Test
    public void sendCreatesThreadAndOpensIt() throws Exception {
        login();
        open("2", "灌水乐园");
        int before = server.data.board.threads.size();
        type("新帖标题", "新帖内容");
        send();
        act.findViewById(R.id.post_send_tv).performClick(); // a second tap while sending does nothing
        waitToast("发送成功");
        assertEquals(before + 1, server.data.board.threads.size());
        assertEquals("新帖标题", newest().subject);
        assertEquals("1", newest().typeid); // the forum's first thread type
        // A successful send clears the title and opens the new thread by its tid.
        assertEquals("", text(R.id.post_title_et));
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(ThreadDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(newest().tid, next.getStringExtra("tid"));
    }

    @Test
    public void sendChecksFieldsLoginAndServerAnswers() throws Exception {
        login();
        open("2", "灌水乐园");
        // Without a login, send opens login with request code 101 before any field is checked.
        PrefsUtil.clearLoginInfo(app);
        send();
        IntentForResult login = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(101, login.requestCode);
        login();
        // Once logged in, an empty title and then empty content each toast at once.
        send();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        type("标题", "");
        send();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        // An 81-character title is refused asynchronously with the 80-character text, and the send
        // button is enabled again afterwards.
        type("长".repeat(81), "内容");
        send();
        waitToast("标题不能超过80个字");
        assertTrue(act.findViewById(R.id.post_send_tv).isEnabled());
        // Port 1 makes the request fail. A message with what 5 posted straight to sendHandler ends
        // in the same failure toast.
        System.setProperty("motan.server", "http://127.0.0.1:1/");
        type("标题", "内容");
        send();
        waitToast("发送失败");
        ShadowToast.reset();
        view().sendHandler.obtainMessage(5, "").sendToTarget();
        waitToast("发送失败");

        System.setProperty("motan.server", "http://127.0.0.1:" + server.port() + "/");
        // With an empty fid and path, or with no extras at all, send stops at the forum-choice
        // prompt.
        for (Intent none : new Intent[] { new Intent().putExtra("fid", "").putExtra("path", ""), new Intent() }) {
            open(none.setClass(app, PostMsgActivity.class));
            type("标题", "内容");
            send();
            assertEquals("请选择版块", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void picturesUploadWithProgressAndFailure() throws Exception {
        login();
        open("2", "灌水乐园");
        String path = pickImage();
        server.data.tokens.clear(); // the upload is refused
        type("有图", "看图");
        send();
        waitToast("发送失败");
        waitFor(() -> act.findViewById(R.id.post_send_tv).isEnabled());
        View grid = act.findViewById(R.id.post_add_pic_gallery);
        // Cells are found by tag, the picture path plus a suffix. After the refused upload, the
        // upload state and control stay visible, with the progress at 100%.
        assertEquals(View.VISIBLE, grid.findViewWithTag(path + "upload_state_layout").getVisibility());
        assertEquals(View.VISIBLE, grid.findViewWithTag(path + "upload_control").getVisibility());
        assertEquals("100%", ((TextView) grid.findViewWithTag(path + "progress_view")).getText().toString());
        // the progress of a picture whose row is not there changes nothing
        UploadProgressHandler progress = new UploadProgressHandler(ReflectionHelpers.getField(view(), "picPicker"));
        // Both codes are sent for a path that has no cell, and handleMessage must not throw.
        for (int code : new int[] { 16385, 16388 }) {
            progress.handleMessage(Message.obtain(null, code, new AddPicItemBean("/gone.png")));
        }

        // Logging in again restores a token. The next send uploads exactly once, and the post's
        // image points at /img/up1 on the server.
        login();
        send();
        waitToast("发送成功");
        assertEquals(1, server.data.uploads.size());
        assertEquals(List.of("http://127.0.0.1:" + server.port() + "/img/up1"), newest().posts.get(0).images);
    }

    @Test
    public void locationFillsInAndLocationPageSetsOrDeletesIt() throws Exception {
        // Location is switched on in preferences and the permission granted. The geocoder answers
        // with a province, a city and a street.
        PrefsUtil.putString(app, "location", "yes");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("广东省");
        address.setLocality("深圳市");
        address.setThoroughfare("科技路"); // no sub-locality: "null" is dropped
        shadowOf(LocationClient.geocoder(app)).setFromLocation(List.of(address));
        login();
        open("2", "灌水乐园");
        Location fix = new Location(LocationManager.GPS_PROVIDER); // the stand-in asks GPS when network is off
        fix.setLatitude(22.5);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        // The joined address parts fill the location field.
        waitFor(() -> "广东省深圳市科技路".equals(text(R.id.post_add_location_tv)));

        // Each round opens LocationActivity, types an address and either confirms or deletes it,
        // passes the page's result back, and sends a thread.
        for (int id : new int[] { R.id.location_ok, R.id.location_delete }) {
            act.findViewById(R.id.post_add_location_tv).performClick();
            IntentForResult next = shadowOf(act).getNextStartedActivityForResult();
            LocationActivity page = Robolectric.buildActivity(LocationActivity.class, next.intent).setup().get();
            ((EditText) page.findViewById(R.id.location_address_et)).setText("人民路1号");
            page.findViewById(id).performClick();
            shadowOf(act).receiveResult(next.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
            type("位置", "在这里");
            send();
            waitToast("发送成功");
        }
        // The first send, now the second thread, kept the typed address. After the delete, the
        // newest thread has none, and the field is empty, shows its hint, and carries only the
        // underline flag.
        assertEquals("人民路1号", server.data.board.threads.get(1).posts.get(0).location);
        assertNull(newest().posts.get(0).location);
        TextView place = act.findViewById(R.id.post_add_location_tv);
        assertEquals("", place.getText().toString());
        assertEquals("请输入位置", place.getHint().toString());
        assertEquals(Paint.UNDERLINE_TEXT_FLAG, place.getPaint().getFlags());
    }

    @Test
    public void leavingAsksKeepsStateAndReleasesVoice() throws Exception {
        login();
        open("2", "灌水乐园");
        // With nothing typed, back leaves at once.
        back();
        assertTrue(act.isFinishing());

        open("2", "灌水乐园");
        type("写了一半", "");
        // With text typed, back asks in a popup. Cancel and a tap on the dialog layout keep the
        // page open, and only ok finishes it.
        for (int id : new int[] { R.id.dialog_button_cancle, R.id.dialog_layout, R.id.dialog_button_ok }) {
            back();
            assertTrue(popup().isShowing());
            popup().getContentView().findViewById(id).performClick();
            assertFalse(popup().isShowing());
            assertEquals(id == R.id.dialog_button_ok, act.isFinishing());
        }

        open("2", "灌水乐园");
        type("保留", "内容");
        pickImage();
        // Recreating the activity keeps the title and the picked picture, so the grid has two
        // items.
        controller.recreate();
        act = controller.get();
        assertEquals("保留", text(R.id.post_title_et));
        assertEquals(2, ((GridView) act.findViewById(R.id.post_add_pic_gallery)).getAdapter().getCount());
        send();
        // Back while a send is running toasts the sending text and leaves the page open.
        back();
        assertEquals("正在发送…", ShadowToast.getTextOfLatestToast());
        assertFalse(act.isFinishing());
        waitToast("发送成功");

        // Registering a recognition service and granting audio recording let the voice button
        // create a SpeechRecognizer.
        ComponentName speech = new ComponentName("a.b", "a.b.S"); // a recognition service
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(speech);
        shadowOf(app.getPackageManager()).addIntentFilterForService(speech, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        act.findViewById(R.id.post_content_voice_iv).performClick();
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of("你好")));
        // The recognised text goes into the content field, and destroying the activity destroys
        // the recognizer.
        shadowOf(recognizer).triggerOnResults(results);
        assertEquals("你好", text(R.id.post_content_et));
        controller.pause().stop().destroy();
        assertTrue(shadowOf(recognizer).isDestroyed());
    }
}

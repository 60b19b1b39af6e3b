package unnamed;

import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.motan.client.activity3256.R;
import com.motan.server.ForumServer;

/**
 * The base of the app's tests: the stub forum server on a free port for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected ForumServer server;

	@Before
	public void startServer() throws Exception {
		server = ForumServer.start(0);
		System.setProperty("motan.server", "http://127.0.0.1:" + server.port() + "/");
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty("motan.server");
	}

	/** A new server on a new port: a restart, its state seeded afresh and no login known. */
	protected void restart() throws Exception {
		server.stop();
		startServer();
	}

	/** Runs the main looper until the condition holds; fails after about five seconds. */
	protected void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
		if (!done.getAsBoolean()) {
			throw new AssertionError("timed out waiting");
		}
	}

	/** A quick finger swipe to the left over the view, given to the main screen's pager. */
	protected void swipe(Activity activity, View view) {
		// two frames, as a screen draws them: a pager's scroll that has run its time ends and stops
		View root = activity.getWindow().getDecorView();
		Canvas frame = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
		root.draw(frame);
		root.draw(frame);
		ViewPager pager = activity.findViewById(R.id.main_viewpager);
		int[] at = new int[2], base = new int[2];
		view.getLocationInWindow(at);
		pager.getLocationInWindow(base);
		float y = at[1] - base[1] + view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= 6; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, 280 - i * 40, y, 0));
		}
	}

	/** Logs user "test" in through the server's login, as LoginActivity stores it. */
	protected void login() throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", "test");
		params.put("password", "123456");
		JSONObject result = HttpUtil.post("login", params);
		PrefsUtil.saveLogin(RuntimeEnvironment.getApplication(), result.getJSONObject("data"));
	}
}

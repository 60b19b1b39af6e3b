/*
 * Checks StartActivity's two starts: the first shows a three-page guide whose last page leads to
 * MainActivity, and the next shows the cached cover image fading in, which a long enough
 * horizontal drag leaves for MainActivity. fling feeds the drag through the activity's window so
 * its own touch handling decides the outcome.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.motan.client.activity.MainActivity;
import com.motan.client.activity.StartActivity;
import com.motan.client.activity3256.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTest {

	@Test
	public void guideOnFirstRunThenCover() {
		ActivityController<StartActivity> run = Robolectric.buildActivity(StartActivity.class).setup();
		StartActivity a = run.get();
		ViewPager pager = a.findViewById(R.id.guide_view);
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(1);
		assertNull(ShadowToast.getTextOfLatestToast());
		// Only the last page, once the looper is idle, shows the hint toast; the middle page shows
		// none.
		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(a.getString(R.string.motan_lib_click_to_home), ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.guide_view_3).performClick();
		assertMainStarted(a);
		run.destroy();

		// Built with create only, so the cover and its fade-in can be checked before start and
		// resume.
		run = Robolectric.buildActivity(StartActivity.class).create();
		a = run.get();
		Bitmap cover = BitmapCache.getInstance().getCoverBitmap();
		ImageView img = a.findViewById(R.id.cover_img);
		assertTrue(((BitmapDrawable) img.getDrawable()).getBitmap() == cover);
		assertTrue(img.getAnimation() instanceof AlphaAnimation); // fading in
		run.start().resume().visible();
		// A 60-pixel drag leaves the cover in place; the 150-pixel one below starts MainActivity.
		fling(a, 300, 240);
		assertNull(shadowOf(a).getNextStartedActivity());
		assertFalse(a.isFinishing());
		fling(a, 300, 150);
		assertMainStarted(a);
		// Destroying the cover activity clears the cached bitmap and recycles it.
		run.destroy();
		assertNull(BitmapCache.getInstance().getCoverBitmap());
		assertTrue(cover.isRecycled());
	}

	private static void assertMainStarted(Activity a) {
		assertEquals(MainActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	/** A horizontal drag from x=from to x=to in 40 ms, through the window as a finger would. */
	static void fling(Activity a, float from, float to) {
		// Three moves at 10, 20 and 30 ms lie a quarter, half and three quarters of the way; from
		// 300 to 150 they fall at 262.5, 225 and 187.5, all at y=200.
		long t = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 200, 0));
		for (int i = 1; i < 4; i++) {
			a.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
					from + (to - from) * i / 4, 200, 0));
		}
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, to, 200, 0));
	}
}

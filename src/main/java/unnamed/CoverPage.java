/*
 * Shows a cached cover image full screen and moves on to the main Activity when the user flings
 * left. attachContext sets the content view and routes touches on the cover layout into a
 * GestureDetector, so it must run before loadCover. The detector's onFling does the navigation,
 * and every other gesture callback does nothing and returns false. releaseCover recycles the
 * bitmap and clears the cache's cover entry.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.motan.client.activity.MainActivity;
import com.motan.client.activity3256.R;

/**
 * 封面页
 */
public class CoverPage extends BaseActivityView implements GestureDetector.OnGestureListener,
		View.OnTouchListener {
	/**
	 * Minimum leftward travel, in pixels between the down and up events, for a fling to count.
	 */
	private float minFlingDistance = 100;
	private View coverView;
	private ImageView coverImage;
	private GestureDetector gestureDetector;
	private Bitmap coverBitmap = null;
	private ImageLoader imageLoader = new TimedImageLoader(3000);

	@Override
	public void attachContext(Context context) {
		super.attachContext(context);
		mActivity.setContentView(R.layout.cover);
		coverView = mActivity.findViewById(R.id.cover_layout);
		coverImage = mActivity.findViewById(R.id.cover_img);
		coverView.setOnTouchListener(this);
		coverView.setLongClickable(true);
		gestureDetector = new GestureDetector(context, this);

	}

	/** 装载封面缓存的图 */
	public void loadCover() {
		coverBitmap = BitmapCache.getInstance().getCoverBitmap();
		imageLoader.display(coverBitmap, coverImage);
	}

	/**
	 * 释放空间
	 */
	public void releaseCover() {
		gestureDetector = null;
		// Only a live bitmap is recycled, and the cache entry it was read from is cleared as well.
		if (coverBitmap != null && !coverBitmap.isRecycled()) {
			coverBitmap.recycle();
		}
		BitmapCache.getInstance().setCoverBitmap(null);
		coverBitmap = null;
		System.gc();
	}

	// 手势监听
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * e1，e2前为按触一下，后为松下显示的位移数据。velocityX，velocityY前者为X轴上的移动速度，像素/秒
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Example: a finger that goes down at x=500 and lifts at x=350 travels 150 pixels left,
		// over the 100 threshold. If the horizontal speed is also above 50 pixels per second, the
		// main Activity starts and this one finishes. Rightward flings do nothing.
		if (e1.getX() - e2.getX() > minFlingDistance && Math.abs(velocityX) > 50) {// 向左滑动进入
			Intent intent = new Intent();
			intent.setClass(mActivity, MainActivity.class);
			mActivity.startActivity(intent);
			mActivity.overridePendingTransition(R.anim.activity_left_in,
					R.anim.activity_left_out);
			mActivity.finish();
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	/**
	 * e1，e2前为按触一下，后为移动的位置显示。distanceX,distanceY为xy方向上的相对位移，不是实际速度，不是瞬间速度
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Every touch on the cover layout is handed to the detector, which calls back into the
		// gesture methods above.
		return gestureDetector.onTouchEvent(event);
	}

}

/*
 * Displays the bitmap through ImageLoader first, then fades the view from fully transparent to
 * opaque over durationMillis.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

/**
 * Shows the bitmap fading in over the given time.
 */
public class TimedImageLoader extends ImageLoader {
	private final int durationMillis;

	public TimedImageLoader(int durationMillis) {
		this.durationMillis = durationMillis;
	}

	@Override
	public void display(Bitmap bitmap, ImageView view) {
		super.display(bitmap, view);
		AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
		fadeIn.setDuration(durationMillis);
		view.startAnimation(fadeIn);
	}
}

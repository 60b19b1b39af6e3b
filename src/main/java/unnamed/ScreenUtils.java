package unnamed;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The screen's size in pixels.
 */
public class ScreenUtils {

	public static int getScreenHeight(Activity activity) {
		return metrics(activity).heightPixels;
	}

	public static int getScreenWidth(Activity activity) {
		return metrics(activity).widthPixels;
	}

	private static DisplayMetrics metrics(Activity activity) {
		return activity.getResources().getDisplayMetrics();
	}
}

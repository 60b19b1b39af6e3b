/*
 * Static helpers around InputMethodManager and the window's visible display frame.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard.
 */
public class KeyboardUtil {

	public static void hideSoftInput(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void showSoftInput(Context context, View view) {
		// Focus is requested first, because showSoftInput acts on the view that has focus.
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	/** True when the keyboard covers more than a quarter of the window. */
	public static boolean isSoftInputShown(Activity activity) {
		View root = activity.getWindow().getDecorView();
		Rect visible = new Rect();
		root.getWindowVisibleDisplayFrame(visible);
		// Example: a 1920-pixel decor view whose visible frame ends at 1100 has 820 pixels hidden,
		// more than 480, so the keyboard counts as shown.
		return root.getHeight() - visible.bottom > root.getHeight() / 4;
	}
}

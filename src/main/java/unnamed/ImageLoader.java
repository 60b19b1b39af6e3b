package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Puts a bitmap into an image view.
 */
public class ImageLoader {

	public void display(Bitmap bitmap, ImageView view) {
		view.setImageBitmap(bitmap);
	}
}

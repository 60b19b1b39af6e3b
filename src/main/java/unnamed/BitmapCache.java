package unnamed;

import android.graphics.Bitmap;

/**
 * Bitmaps handed from one screen to the next, such as the cover.
 */
public class BitmapCache {
	private static final BitmapCache instance = new BitmapCache();
	private Bitmap coverBitmap;

	public static BitmapCache getInstance() {
		return instance;
	}

	public Bitmap getCoverBitmap() {
		return coverBitmap;
	}

	public void setCoverBitmap(Bitmap coverBitmap) {
		this.coverBitmap = coverBitmap;
	}
}

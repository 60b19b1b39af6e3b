package unnamed;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

/**
 * Remote images: loadBitmap returns the cached bitmap at once, or null and fetches it in the
 * background, handing it to the callback on the main thread.
 */
public class RemoteImageLoader {
	private static final RemoteImageLoader instance = new RemoteImageLoader();

	public interface Callback {
		void onImageLoaded(String id, Bitmap bitmap);
	}

	private final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();
	private final Set<String> loading = new HashSet<String>();
	private Handler mainHandler;

	public static RemoteImageLoader getInstance() {
		return instance;
	}

	public void init(Context context) {
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
	}

	/**
	 * @param id the key of the image, also handed to the callback
	 * @param suffix kept for the caller's cache naming; null for none
	 * @param width, height the size to scale to for the scaled display types; 0 keeps the size
	 * @param cache whether the bitmap is kept for later calls
	 */
	public synchronized Bitmap loadBitmap(final String id, final String url,
			final ImageLoaderConstants.ImageDisplayType type, String suffix, final int width,
			final int height, int round, final boolean cache, final Callback callback) {
		Bitmap cached = this.cache.get(id);
		if (cached != null || !loading.add(id)) {
			return cached;
		}
		init(null);
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					bitmap = HttpUtil.getBitmap(url);
					if (type != ImageLoaderConstants.ImageDisplayType.TYPE_0 && width > 0 && height > 0) {
						bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Bitmap result = bitmap;
				synchronized (RemoteImageLoader.this) {
					loading.remove(id);
					if (result != null && cache) {
						RemoteImageLoader.this.cache.put(id, result);
					}
				}
				if (result != null && callback != null) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onImageLoaded(id, result);
						}
					});
				}
			}
		}.start();
		return null;
	}
}

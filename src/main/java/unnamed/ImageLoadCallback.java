package unnamed;

import android.graphics.Bitmap;
import android.widget.BaseAdapter;

/** A banner picture has arrived: the gallery redraws and takes it from the loader's cache. */
class ImageLoadCallback implements RemoteImageLoader.Callback {
	final BaseAdapter adapter;

	ImageLoadCallback(BaseAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onImageLoaded(String id, Bitmap bitmap) {
		adapter.notifyDataSetChanged();
	}
}

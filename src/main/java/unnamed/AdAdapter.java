/*
 * Adapts a list of ads to a Gallery that scrolls without end. Each ad's image is fetched through
 * RemoteImageLoader. The view is tagged with the image url, so that when the image arrives later,
 * onImageLoaded can find the views on screen that still show that url.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.motan.client.activity3256.R;
import com.motan.client.bean.AdBean;

import java.util.List;

/** The ads in an endless gallery: position p shows ad p % count. */
class AdAdapter extends BaseAdapter implements RemoteImageLoader.Callback {
	private final Context context;
	private final Gallery gallery;
	private final List<AdBean> ads;

	AdAdapter(Context context, Gallery gallery, List<AdBean> ads) {
		this.context = context;
		this.gallery = gallery;
		this.ads = ads;
	}

	int getRealCount() {
		return ads.size();
	}

	/** A position in the middle showing the first ad, so the gallery turns both ways. */
	int getStartPosition() {
		// Rounds the middle of the int range down to a multiple of the ad count, so position %
		// count is 0. With 4 ads: 1073741823 - 3 = 1073741820, and 1073741820 % 4 = 0.
		return ads.size() > 1 ? (Integer.MAX_VALUE / 2) - (Integer.MAX_VALUE / 2) % ads.size() : 0;
	}

	@Override
	public int getCount() {
		// With two or more ads the count is huge, so the gallery never reaches an end. A single
		// ad, or none, gives the true count and no scrolling.
		return ads.size() > 1 ? Integer.MAX_VALUE : ads.size();
	}

	@Override
	public Object getItem(int position) {
		return ads.get(position % ads.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView view = (ImageView) convertView;
		if (view == null) {
			view = new ImageView(context);
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			view.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		String url = ((AdBean) getItem(position)).getImgUrl();
		// The tag is how a late-arriving image finds this view. A recycled view gets the new url
		// here, so an image for its old ad no longer matches it.
		view.setTag(url);
		Bitmap bitmap = RemoteImageLoader.getInstance().loadBitmap(url, url,
				ImageLoaderConstants.ImageDisplayType.TYPE_0, null, 0, 0, 0, true, this);
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
		} else {
			// A placeholder shows until the loader calls back, or stays if the image never
			// arrives.
			view.setImageResource(R.drawable.ad_53);
		}
		return view;
	}

	@Override
	public void onImageLoaded(String id, Bitmap bitmap) {
		// Only the gallery's current children are checked. Every child with this url is updated,
		// because the same ad can appear more than once on screen.
		for (int i = 0; i < gallery.getChildCount(); i++) {
			View child = gallery.getChildAt(i);
			if (id.equals(child.getTag())) {
				((ImageView) child).setImageBitmap(bitmap);
			}
		}
	}
}

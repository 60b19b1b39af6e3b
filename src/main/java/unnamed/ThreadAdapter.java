/*
 * Adds a picture to ForumAdapter's rows. Each row's ImageView is tagged with the post's picture
 * url. The bitmap comes from RemoteImageLoader's cache, or a placeholder shows while it loads, and
 * onImageLoaded later finds the view by that tag in the list.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.motan.client.activity3256.R;
import com.motan.client.bean.PostsBean;

import java.util.List;

/** The picture threads of the home feed: ForumAdapter's rows with the thread's picture. */
class ThreadAdapter extends ForumAdapter implements RemoteImageLoader.Callback {
	private final ListView listView;

	ThreadAdapter(Context context, ListView listView, List<PostsBean> posts) {
		super(context, posts);
		this.listView = listView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		String url = ((PostsBean) getItemMap(position).get("")).getPic();
		ImageView pic = view.findViewById(R.id.home_post_pic);
		pic.setVisibility(View.VISIBLE);
		// A recycled row gets the new url as its tag, so a late bitmap for the old url finds no
		// view and does not land in the wrong row.
		pic.setTag(url);
		// The url serves as both the cache key and the address; sizes of 0 keep the bitmap
		// unscaled, and true keeps it cached.
		Bitmap bitmap = RemoteImageLoader.getInstance().loadBitmap(url, url,
				ImageLoaderConstants.ImageDisplayType.TYPE_1, null, 0, 0, 0, true, this);
		if (bitmap != null) {
			pic.setImageBitmap(bitmap);
		} else {
			pic.setImageResource(R.drawable.ad_53);
		}
		return view;
	}

	@Override
	public void onImageLoaded(String id, Bitmap bitmap) {
		View pic = listView.findViewWithTag(id);
		if (pic instanceof ImageView) {
			((ImageView) pic).setImageBitmap(bitmap);
		}
	}
}

/*
 * Binds each ThreadDetailBean of a thread to a recycled or new row: author, floor label, time,
 * optional quote and location, the message in the stored text size, and a strip of 200 by 200
 * images from RemoteImageLoader. Every view of the row is set on each call, so a reused row keeps
 * nothing from its earlier post. Each row's reply button hands its post to the list that holds it,
 * which must be a ThreadDetailListView.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.motan.client.activity3256.R;
import com.motan.client.bean.ThreadDetailBean;
import com.motan.client.view.ThreadDetailListView;

import java.util.List;

/** The posts of one thread page, in the chosen text size ("l" small, "m" or "" middle, "h" big). */
class PostListAdapter extends BaseAdapter {
    private final Context context;
    private final List<ThreadDetailBean> posts;

    PostListAdapter(Context context, List<ThreadDetailBean> posts) {
        this.context = context;
        this.posts = posts;
    }

    @Override
    public int getCount() {
        return posts.size();
    }

    @Override
    public Object getItem(int position) {
        return posts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        // A recycled view is reused, so every field below must be set again, including the image
        // strip.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.thread_post_item, parent, false);
        final ThreadDetailBean post = posts.get(position);
        ((TextView) view.findViewById(R.id.post_item_author)).setText(post.getAuthor());
        ((TextView) view.findViewById(R.id.post_item_floor)).setText(post.getFloor() == 1 ? "楼主" : post.getFloor() + "楼");
        ((TextView) view.findViewById(R.id.post_item_time)).setText(post.getDateline());
        TextView quote = view.findViewById(R.id.post_item_quote);
        quote.setText(post.getQuote());
        // Only null hides the quote; an empty string still shows an empty view.
        quote.setVisibility(post.getQuote() == null ? View.GONE : View.VISIBLE);
        TextView message = view.findViewById(R.id.post_item_message);
        message.setText(post.getMessage());
        String size = PrefsUtil.getTextSize(context);
        // "l" gives 14 sp and "h" 20 sp; "m", "" and any other value give 17 sp.
        message.setTextSize("l".equals(size) ? 14 : "h".equals(size) ? 20 : 17);
        TextView location = view.findViewById(R.id.post_item_location);
        location.setText(post.getLocation());
        location.setVisibility(post.getLocation() == null ? View.GONE : View.VISIBLE);
        LinearLayout images = view.findViewById(R.id.post_item_images);
        // Clears the images a recycled row still holds from its earlier post.
        images.removeAllViews();
        if (post.getImages() != null) {
            for (String url : post.getImages()) {
                final ImageView image = new ImageView(context);
                // The callback compares its id with this tag, so a late bitmap for a row that has
                // since been reused for another post is dropped.
                image.setTag(url);
                images.addView(image, new LinearLayout.LayoutParams(200, 200));
                // Whatever loadBitmap returns is shown at once; the callback replaces it when it
                // is called.
                image.setImageBitmap(RemoteImageLoader.getInstance().loadBitmap(url, url,
                        ImageLoaderConstants.ImageDisplayType.TYPE_0, "", 200, 200, 0, true,
                        new RemoteImageLoader.Callback() {
                            @Override
                            public void onImageLoaded(String id, Bitmap bmp) {
                                if (id.equals(image.getTag())) {
                                    image.setImageBitmap(bmp);
                                }
                            }
                        }));
            }
        }
        // parent is cast on click, so the adapter only works inside a ThreadDetailListView.
        view.findViewById(R.id.post_item_reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ThreadDetailListView) parent).performItemAction(post);
            }
        });
        return view;
    }
}

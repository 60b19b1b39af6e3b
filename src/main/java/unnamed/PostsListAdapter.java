/*
 * Wraps each PostsBean in a map with a read flag and binds those maps to rows. The title is shown
 * in the read or the normal colour, with an info line of author, date and replies. setDataList
 * replaces the rows and addDataList appends a page, and both notify the list.
 */
package unnamed;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.motan.client.activity3256.R;
import com.motan.client.bean.PostsBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows of a forum's threads. Each item is a map: "pb" the PostsBean, "isClick" whether the
 * thread is in the read history (its title then shows in the read colour).
 */
class PostsListAdapter extends RowsAdapter<Map<String, Object>> {
    PostsListAdapter(Context context, List<PostsBean> posts) {
        super(context, new ArrayList<Map<String, Object>>(), R.layout.posts_list_item);
        addDataList(posts);
    }

    Map<String, Object> getItemData(int position) {
        return items.get(position);
    }

    List<Map<String, Object>> getDataList() {
        return items;
    }

    void setDataList(List<PostsBean> posts) {
        // The rows are replaced for a refresh; addDataList alone appends for paging.
        items.clear();
        addDataList(posts);
    }

    void addDataList(List<PostsBean> posts) {
        for (PostsBean pb : posts) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("pb", pb);
            // A thread counts as read when the cache holds its key, e.g. base URL + "tid=42". The
            // flag is computed only when the row is added, so a later read shows only after the
            // rows are rebuilt.
            item.put("isClick", Boolean.valueOf(CacheStore.query(context,
                    ServerConfig.getBaseUrl() + "tid=" + pb.getTid()) != null));
            items.add(item);
        }
        notifyDataSetChanged();
    }

    @Override
    protected void fill(View view, Map<String, Object> item) {
        PostsBean pb = (PostsBean) item.get("pb");
        TextView title = view.findViewById(R.id.post_title);
        // The subject may carry HTML; fromHtml and toString keep only its text.
        title.setText(Html.fromHtml(pb.getSubject()).toString());
        title.setTextColor(context.getResources().getColor(((Boolean) item.get("isClick")).booleanValue()
                ? R.color.post_title_click : R.color.text_main));
        ((TextView) view.findViewById(R.id.post_info)).setText(context.getString(R.string.posts_info,
                pb.getAuthor(), pb.getDateline(), pb.getReplies()));
    }
}

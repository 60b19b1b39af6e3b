/*
 * Shows the home feed's threads. The subject is greyed once the thread appears in the local cache
 * under the server id plus the thread id. Each PostsBean is wrapped in a map, so the list can also
 * carry the read flag, which getItemMaps exposes for callers to change.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.motan.client.activity3256.R;
import com.motan.client.bean.PostsBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The home feed's threads. Each item is a map: the PostsBean under "" and "isClick" (read
 * already: in the read history or tapped).
 */
class ForumAdapter extends RowsAdapter<Map<String, Object>> {
	ForumAdapter(Context context, List<PostsBean> posts) {
		super(context, new ArrayList<Map<String, Object>>(), R.layout.home_post_item);
		setPosts(posts);
	}

	private void setPosts(List<PostsBean> posts) {
		// Items are rebuilt from scratch, so any "isClick" value a caller set earlier is lost
		// unless the cache now holds that thread.
		items.clear();
		for (PostsBean post : posts) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("", post);
			// This runs one SQLite query per post on the calling thread. A thread stored under
			// another server's id is not marked as read.
			item.put("isClick", CacheStore.query(context, ServerConfig.getServerId() + "" + post.getTid()) != null);
			items.add(item);
		}
	}

	/**
	 * Replaces every row and redraws; calling setPosts alone would leave the list showing stale
	 * rows.
	 */
	void updateData(List<PostsBean> posts) {
		setPosts(posts);
		notifyDataSetChanged();
	}

	Map<String, Object> getItemMap(int index) {
		return items.get(index);
	}

	List<Map<String, Object>> getItemMaps() {
		return items;
	}

	@Override
	protected void fill(View view, Map<String, Object> item) {
		PostsBean post = (PostsBean) item.get("");
		TextView title = view.findViewById(R.id.post_title);
		title.setText(post.getSubject());
		// The read flag selects between two color resources; it is never null, because setPosts
		// always sets it.
		title.setTextColor(context.getResources().getColor(
				(Boolean) item.get("isClick") ? R.color.post_title_click : R.color.home_post_title));
		((TextView) view.findViewById(R.id.home_post_info)).setText(("1".equals(post.getDigest()) ? "精华  " : "")
				+ post.getForumname() + "  "
				+ post.getAuthor() + "  " + post.getDateline());
		((TextView) view.findViewById(R.id.home_post_replies)).setText(post.getReplies() + "回复");
		// The picture slot is always hidden for every post.
		view.findViewById(R.id.home_post_pic).setVisibility(View.GONE);
	}
}

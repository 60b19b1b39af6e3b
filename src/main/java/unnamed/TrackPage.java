package unnamed;

import com.motan.client.bean.CacheBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 浏览足迹: the threads read from the home and forum lists (CacheStore rows of type "read"),
 * newest first, each thread once.
 */
class TrackPage extends PersonListPage {
    TrackPage() {
        super(null);
    }

    @Override
    void load() {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        Set<String> seen = new HashSet<String>();
        for (CacheBean bean : CacheStore.list(context, "read")) {
            try {
                JSONObject post = new JSONObject(bean.getJsonData());
                if (seen.add(post.optString("tid"))) {
                    Map<String, String> row = new HashMap<String, String>();
                    row.put("tid", post.optString("tid"));
                    row.put("fid", "");
                    row.put("title", post.optString("subject"));
                    row.put("info", post.optString("author"));
                    rows.add(row);
                }
            } catch (JSONException e) {
                // a row that is not a thread is no part of the track
            }
        }
        handler.obtainMessage(rows.isEmpty() ? 5 : 4, rows).sendToTarget();
    }
}

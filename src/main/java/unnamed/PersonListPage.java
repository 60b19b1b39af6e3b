/*
 * Loads one server route's rows in the background and shows them in a list, or shows a tip in
 * their place. bindViews wires the list, the tip and the attach listener; load then runs each time
 * the view is attached to a window, and again when the tip is tapped. PersonListHandler receives
 * load's messages. showItems and showTip are the two display states, and both change the items
 * list in place. A tapped row opens a thread by its tid, or else a forum by its fid.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.motan.client.activity.PostsListActivity;
import com.motan.client.activity.ThreadDetailActivity;
import com.motan.client.activity3256.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A list page of the person centre: the rows of one server route (title, info and the tid or fid
 * a tap opens). It loads each time it comes on screen; a tap on the tip loads again.
 */
class PersonListPage extends BasePage implements AdapterView.OnItemClickListener,
        View.OnAttachStateChangeListener {
    /**
     * Route name handed to HttpUtil.request on every load; it is fixed for the page's lifetime.
     */
    private final String route;
    View view;
    ListView listView;
    TextView tipText;
    /**
     * The SimpleAdapter made in bindViews reads this same list object, so it is always cleared and
     * refilled in place, never replaced.
     */
    final List<Map<String, String>> items = new ArrayList<Map<String, String>>();
    final Handler handler = new PersonListHandler(this);

    PersonListPage(String route) {
        this.route = route;
    }

    /**
     * Must run before bindViews, which reads view and context.
     */
    public void init(Context context, View view) {
        super.attachContext(context);
        this.view = view;
    }

    public void bindViews() {
        listView = view.findViewById(R.id.person_list);
        // Only "title" and "info" are shown; "tid" and "fid" stay in each row map for onItemClick.
        listView.setAdapter(new SimpleAdapter(context, items, R.layout.person_list_item,
                new String[] { "title", "info" }, new int[] { R.id.person_item_title, R.id.person_item_info }));
        listView.setOnItemClickListener(this);
        tipText = view.findViewById(R.id.person_list_tip);
        tipText.setOnClickListener(this);
        // The listener covers later attaches, and the check below covers a view that is already
        // attached, for which no attach callback comes.
        view.addOnAttachStateChangeListener(this);
        if (view.isAttachedToWindow()) {
            load();
        }
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        load();
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
    }

    /** Loads the rows in the background; the handler gets 1, then 4, 5, 7, 16 or 2. */
    void load() {
        // Message 1 goes out before the request starts.
        handler.sendEmptyMessage(1);
        HttpUtil.request(handler, route, null, new HttpUtil.Reader() {
            @Override
            public void read(Message msg) throws JSONException {
                List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
                // Any obj that is not a JSONArray, null included, reads as an empty array, so it
                // ends as what 5.
                JSONArray arr = msg.obj instanceof JSONArray ? (JSONArray) msg.obj : new JSONArray();
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject o = arr.getJSONObject(i);
                    Map<String, String> row = new HashMap<String, String>();
                    for (String k : new String[] { "title", "info", "tid", "fid" }) {
                        // optString gives "" for a missing key, and onItemClick tests against
                        // that: {"title":"A","tid":"12"} becomes title A, info "", tid 12, fid "".
                        row.put(k, o.optString(k));
                    }
                    rows.add(row);
                }
                // The message is rewritten in place: what 4 with the rows, or 5 with an empty
                // list.
                msg.what = rows.isEmpty() ? 5 : 4;
                msg.obj = rows;
            }
        });
    }

    void showTip(String text) {
        // Clearing the rows keeps an earlier list from staying visible under the tip.
        items.clear();
        ((SimpleAdapter) listView.getAdapter()).notifyDataSetChanged();
        tipText.setText(text);
        tipText.setVisibility(View.VISIBLE);
    }

    void showItems(List<Map<String, String>> rows) {
        items.clear();
        items.addAll(rows);
        ((SimpleAdapter) listView.getAdapter()).notifyDataSetChanged();
        tipText.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Only the tip's clicks reload.
        if (v.getId() == R.id.person_list_tip) {
            load();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The position indexes items directly, which holds while the list has no header rows.
        Map<String, String> row = items.get(position);
        Intent intent;
        // tid is checked first, so a row with both ids opens the thread, and a row with neither
        // does nothing.
        if (!"".equals(row.get("tid"))) {
            intent = new Intent(context, ThreadDetailActivity.class);
            intent.putExtra("tid", row.get("tid"));
            intent.putExtra("titleName", row.get("title"));
        } else if (!"".equals(row.get("fid"))) {
            intent = new Intent(context, PostsListActivity.class);
            intent.putExtra("fid", row.get("fid"));
            intent.putExtra("title", row.get("title"));
        } else {
            return;
        }
        activity.startActivity(intent);
        afterStartActivity();
    }
}

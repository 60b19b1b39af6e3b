/*
 * Searches threads by the keywords extra. It reuses CommunityListActivity with its own layout ids,
 * fills a two-line SimpleAdapter from the rows, and calls load with the route "search". show turns
 * the JSON array answer into rows. A tap starts ThreadDetailActivity with the row's tid, subject
 * and forum name.
 */
package com.motan.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.motan.client.activity3256.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The threads whose title holds the keywords (extra "keywords"), from the server's "search". A tap
 * opens the thread. The result is always OK, so the forum list closes its search bar on return.
 */
public class SearchActivity extends CommunityListActivity {
    /**
     * Each row holds tid, subject, fname and info. The adapter reads subject and info, and the
     * click reads tid, subject and fname.
     */
    private final List<Map<String, String>> threads = new ArrayList<Map<String, String>>();

    {
        // The instance initializer runs before onCreate, so the base class inflates this layout
        // and list and uses this failure text.
        layout = R.layout.activity_search;
        listId = R.id.search_list;
        failText = R.string.no_net_and_check;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before loading, so the caller sees OK however the screen is left.
        setResult(RESULT_OK);
        String keywords = getIntent().getStringExtra("keywords");
        title.setText(getString(R.string.search_title, keywords));
        list.setAdapter(new SimpleAdapter(this, threads, android.R.layout.simple_list_item_2,
                new String[] {"subject", "info"}, new int[] {android.R.id.text1, android.R.id.text2}));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, String> t = threads.get(position);
                Intent intent = new Intent(SearchActivity.this, ThreadDetailActivity.class);
                intent.putExtra("tid", t.get("tid"));
                intent.putExtra("titleName", t.get("subject"));
                intent.putExtra("plateName", t.get("fname"));
                startActivity(intent);
            }
        });
        // A missing keywords extra is sent as an empty string rather than null.
        load("search", Collections.singletonMap("keywords", keywords == null ? "" : keywords));
    }

    @Override
    void show(Object data) {
        JSONArray found = (JSONArray) data;
        for (int i = 0; i < found.length(); i++) {
            JSONObject t = found.optJSONObject(i);
            Map<String, String> row = new HashMap<String, String>();
            row.put("tid", t.optString("tid"));
            row.put("subject", t.optString("subject"));
            row.put("fname", t.optString("forumname"));
            // info joins the forum name and the author with a middle dot. For example, forumname
            // "news" and author "admin" give "news · admin".
            row.put("info", t.optString("forumname") + " · " + t.optString("author"));
            threads.add(row);
        }
        ((SimpleAdapter) list.getAdapter()).notifyDataSetChanged();
        // On success the base handler has already hidden the load text. An empty answer shows it
        // again with the no-results text.
        if (threads.isEmpty()) {
            loadText.setText(R.string.search_none);
            loadText.setVisibility(View.VISIBLE);
        }
    }
}

package com.motan.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.motan.client.activity3256.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.HttpUtil;

/**
 * The threads whose title holds the keywords (extra "keywords"), from the server's "search". A tap
 * opens the thread. The result is always OK, so the forum list closes its search bar on return.
 */
public class SearchActivity extends Activity {
    private final List<Map<String, String>> threads = new ArrayList<Map<String, String>>();
    private TextView infoText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        setResult(RESULT_OK);
        final String keywords = getIntent().getStringExtra("keywords");
        ((TextView) findViewById(R.id.title_text)).setText(getString(R.string.search_title, keywords));
        findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        infoText = (TextView) findViewById(R.id.load_tv);
        ListView list = (ListView) findViewById(R.id.search_list);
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
        new Thread() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("keywords", keywords == null ? "" : keywords);
                String error = null;
                List<Map<String, String>> found = Collections.emptyList();
                try {
                    JSONObject res = HttpUtil.post("search", params);
                    if (res.optInt("code", -1) != 0) {
                        error = res.optString("msg");
                    } else {
                        found = toRows(res.optJSONArray("data"));
                    }
                } catch (IOException e) {
                    error = getString(R.string.no_net_and_check);
                }
                final String text = error != null ? error
                        : found.isEmpty() ? getString(R.string.search_none) : null;
                final List<Map<String, String>> rows = found;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        show(rows, text);
                    }
                });
            }
        }.start();
    }

    private static List<Map<String, String>> toRows(JSONArray data) {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject t = data.optJSONObject(i);
            Map<String, String> row = new HashMap<String, String>();
            row.put("tid", t.optString("tid"));
            row.put("subject", t.optString("subject"));
            row.put("fname", t.optString("forumname"));
            row.put("info", t.optString("forumname") + " · " + t.optString("author"));
            rows.add(row);
        }
        return rows;
    }

    private void show(List<Map<String, String>> rows, String text) {
        findViewById(R.id.load_pb).setVisibility(View.GONE);
        threads.addAll(rows);
        ListView list = (ListView) findViewById(R.id.search_list);
        ((SimpleAdapter) list.getAdapter()).notifyDataSetChanged();
        infoText.setVisibility(text == null ? View.GONE : View.VISIBLE);
        infoText.setText(text);
    }
}

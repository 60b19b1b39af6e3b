package unnamed;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.motan.client.activity3256.R;
import com.motan.client.bean.HomeChildren;

import java.util.List;

/** Rows of sub-forums: the title and today's post count. */
class HomeChildrenAdapter extends BaseAdapter {
    private final Context context;
    private final List<HomeChildren> items;

    HomeChildrenAdapter(Context context, List<HomeChildren> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.home_children_item, parent, false);
        }
        HomeChildren forum = items.get(position);
        ((TextView) view.findViewById(R.id.childname)).setText(Html.fromHtml(forum.getTitle()).toString());
        ((TextView) view.findViewById(R.id.todayposts)).setText(forum.getTodayposts());
        return view;
    }
}

/*
 * Fills the sub-forum rows through RowsAdapter, which supplies the list and the layout.
 */
package unnamed;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.motan.client.activity3256.R;
import com.motan.client.bean.HomeChildren;

import java.util.List;

/** Rows of sub-forums: the title and today's post count. */
class HomeChildrenAdapter extends RowsAdapter<HomeChildren> {
    HomeChildrenAdapter(Context context, List<HomeChildren> items) {
        super(context, items, R.layout.home_children_item);
    }

    /**
     * The title is passed through Html.fromHtml and then toString, which keeps the text and drops
     * the markup and styling. The post count is shown as given.
     */
    @Override
    protected void fill(View view, HomeChildren forum) {
        ((TextView) view.findViewById(R.id.childname)).setText(Html.fromHtml(forum.getTitle()).toString());
        ((TextView) view.findViewById(R.id.todayposts)).setText(forum.getTodayposts());
    }
}

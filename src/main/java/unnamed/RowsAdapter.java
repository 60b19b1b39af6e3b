/*
 * Turns each entry of a list into a row of one layout. getView inflates the layout only when the
 * list view offers no recycled row, then hands the row and its entry to the subclass's fill.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/** A list's rows: each one the layout, filled from its item. */
public abstract class RowsAdapter<T> extends BaseAdapter {
    final Context context;
    final List<T> items;
    private final int layout;

    protected RowsAdapter(Context context, List<T> items, int layout) {
        this.context = context;
        this.items = items;
        this.layout = layout;
    }

    protected abstract void fill(View view, T item);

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
        // The position doubles as the id, so a row's id changes whenever entries are added or
        // removed before it.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        fill(view, items.get(position));
        return view;
    }
}

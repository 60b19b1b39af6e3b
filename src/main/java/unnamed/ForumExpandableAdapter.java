/*
 * Extends SimpleExpandableListAdapter with a single highlighted child row. setSelectedChild
 * records the group and child pair, and getChildView paints that row with the pressed color. Every
 * other row is reset to the normal selector, so a recycled view does not carry an old highlight.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import com.motan.client.activity3256.R;

import java.util.List;
import java.util.Map;

/**
 * The categories and their forums. Remembers the tapped forum, so a row that is drawn again keeps
 * its highlight and a recycled row loses it.
 */
class ForumExpandableAdapter extends SimpleExpandableListAdapter {
    private final int pressedColor;
    /**
     * The value -1 in both fields means nothing is selected, since no real position is negative.
     */
    private int selectedGroup = -1;
    private int selectedChild = -1;

    ForumExpandableAdapter(Context context, List<Map<String, String>> groupData, int groupLayout,
            String[] groupFrom, int[] groupTo, List<List<Map<String, String>>> childData,
            int childLayout, String[] childFrom, int[] childTo, ExpandableListView listView) {
        super(context, groupData, groupLayout, groupFrom, groupTo, childData, childLayout,
                childFrom, childTo);
        // The color is resolved once here, not on every call to getChildView.
        pressedColor = context.getResources().getColor(R.color.child_press_true);
    }

    /**
     * Only the indices are stored. Rows already on screen change only after the list redraws them.
     */
    void setSelectedChild(int groupPosition, int childPosition) {
        selectedGroup = groupPosition;
        selectedChild = childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        View v = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
        // Both branches set the background, because convertView may come back still holding
        // another row's highlight.
        if (groupPosition == selectedGroup && childPosition == selectedChild) {
            v.setBackgroundColor(pressedColor);
        } else {
            v.setBackgroundResource(R.drawable.child_list_item_selector);
        }
        return v;
    }
}

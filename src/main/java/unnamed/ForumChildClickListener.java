/*
 * Handles a tap on a forum row. It moves the pressed-colour highlight to the tapped row, tells the
 * adapter which child is selected, and opens that forum's posts using the fid and title read from
 * the fragment's childData.
 */
package unnamed;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.motan.client.activity3256.R;

class ForumChildClickListener implements ExpandableListView.OnChildClickListener {
  ForumChildClickListener(ForumListFragment fragment) {
    this.fragment = fragment;
  }

  final ForumListFragment fragment;
  @Override
  public boolean onChildClick(ExpandableListView parent, View v,
            int groupPosition, int childPosition, long id) {
        // Only the latest row keeps the press colour, and the earlier one gets its selector
        // drawable back. The cast requires each child row's root view to be a RelativeLayout.
        if (fragment.selectedChildView == null) {
            fragment.selectedChildView = ((RelativeLayout) v);
            fragment.selectedChildView
                    .setBackgroundColor(fragment.context.getResources().getColor(
                            R.color.child_press_true));
        } else {
            fragment.selectedChildView
                    .setBackgroundResource(R.drawable.child_list_item_selector);
            v.setBackgroundColor(fragment.context.getResources().getColor(
                    R.color.child_press_true));
            fragment.selectedChildView = ((RelativeLayout) v);
        }
        fragment.forumAdapter.setSelectedChild(groupPosition, childPosition);
        // Both lookups assume childData is indexed the same way as the adapter's groups and
        // children.
        String fid = fragment.childData
                .get(groupPosition).get(childPosition).get("fid");
        String title = fragment.childData
                .get(groupPosition).get(childPosition).get("title");

        fragment.openPostsList(fid, title);
        // Returning true marks the click as handled.
        return true;
    }
}

/*
 * Calls the panel's hideInputPanel once a touch drag begins; flings and settling don't trigger it,
 * and onScroll does nothing.
 */
package unnamed;

import android.widget.AbsListView;

/** Scrolling the posts puts the keyboard and the more-actions panel away. */
class ListScrollListener implements AbsListView.OnScrollListener {
    final ThreadDetailPanel fragment;

    ListScrollListener(ThreadDetailPanel fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            fragment.hideInputPanel();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}

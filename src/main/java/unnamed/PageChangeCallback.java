package unnamed;

import android.view.View;

import com.motan.client.view.ThreadDetailListView;

/** Previous/next on the page bar: loads that page in the current floor order. */
class PageChangeCallback implements ThreadDetailListView.OnPageChangeListener {
    final ThreadDetailPanel fragment;

    PageChangeCallback(ThreadDetailPanel fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageChange(String page) {
        fragment.hideInputPanel();
        fragment.currentPage = page;
        fragment.centerProgressBar.setVisibility(View.VISIBLE);
        fragment.loadThreadPage(fragment.refreshHandler, fragment.floorAscending);
    }
}

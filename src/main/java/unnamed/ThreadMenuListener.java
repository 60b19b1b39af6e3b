/*
 * Routes the thread menu's picks to the panel. Every item except collect needs the loaded thread,
 * so until postDetail is set, only collect runs and the other items show a toast.
 */
package unnamed;

import com.motan.client.activity3256.R;

/** The thread menu: 0 share, 1 collect, 2 jump, 3 path, 4 report. */
class ThreadMenuListener implements DropdownPopup.OnMenuItemSelectedListener {
    final ThreadDetailPanel fragment;

    ThreadMenuListener(ThreadDetailPanel fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(int position) {
        if (position != 1 && fragment.postDetail == null) {
            fragment.showShortToast(R.string.get_data_before);
            return;
        }
        switch (position) {
            case 0:
                fragment.shareThread();
                break;
            case 1:
                fragment.collectThread();
                break;
            case 2:
                // An empty total page count marks a one-page thread, so the jump popup is not
                // offered.
                if ("".equals(fragment.postDetail.getPageinfo().getTotalPage())) {
                    fragment.showShortToast(R.string.current_only_1page);
                } else {
                    fragment.showPageJumpPopup();
                }
                break;
            case 3:
                fragment.showTrackPopup(fragment.postDetail.getNavigation());
                break;
            case 4:
                // The report goes through ReplySender with the panel's reportHandler, which shows
                // its answer.
                ReplySender.getInstance().report(fragment.reportHandler, fragment.threadId);
                break;
        }
    }
}

package unnamed;

import android.view.KeyEvent;
import android.view.View;

/** The back key closes an open search bar instead of leaving the page. */
class ForumKeyListener implements View.OnKeyListener {
    final ForumListFragment fragment;

    ForumKeyListener(ForumListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK || !fragment.isSearchVisible()) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            fragment.hideSearchBar();
        }
        return true;
    }
}

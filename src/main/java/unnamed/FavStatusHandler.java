/*
 * Receives the favourite-forum list requested by loadFavorites and updates the fragment's
 * favourites state: message 4 stores the list and lets checkCollected mark the current forum,
 * while messages 7, 8 and 16 drop the list and show the forum as not collected.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.motan.client.activity3256.R;
import com.motan.client.bean.FavDataBean;

class FavStatusHandler extends Handler {
    final PostListFragment fragment;

    FavStatusHandler(PostListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 4:
                this.fragment.favData = (FavDataBean) msg.obj;
                this.fragment.checkCollected();
                return;
            case 8:
            case 16:
                // With favData null, a later checkCollected call leaves collected and the icon
                // untouched.
                this.fragment.favData = null;
                this.fragment.collected = false;
                this.fragment.saveButton.setImageResource(R.drawable.bar_ic_collect);
                return;
            case 7:
                this.fragment.favData = null;
                this.fragment.collected = false;
                this.fragment.saveButton.setImageResource(R.drawable.bar_ic_collect);
                return;
            default:
                return;
        }
    }
}

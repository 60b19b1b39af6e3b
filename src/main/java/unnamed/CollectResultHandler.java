/*
 * Turns the replies to the fragment's add-favourite and remove-favourite requests into toasts and
 * the save button icon, and on message 16 starts a login with request code 201. Whatever the
 * message, it then reloads the favourites list, so FavStatusHandler and checkCollected work out
 * collected and favId again from the returned list instead of this handler changing them.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.motan.client.activity3256.R;

class CollectResultHandler extends Handler {
    final PostListFragment fragment;

    CollectResultHandler(PostListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // collected still holds the state from before the request, so true means the
                // request was a removal and the icon goes back to unselected.
                if (this.fragment.collected) {
                    this.fragment.showShortToast(R.string.del_saving);
                    this.fragment.saveButton.setImageResource(R.drawable.bar_ic_collect);
                    break;
                } else { 
                    this.fragment.showShortToast(R.string.saving);
                    this.fragment.saveButton.setImageResource(R.drawable.bar_ic_collect_sel);
                    break;
                } 
            case 2:
                this.fragment.showLoadError();
                break;
            case 4:
                this.fragment.showShortToast((String) msg.obj);
                break;
            case 5:
            case 6:
                this.fragment.showShortToast(R.string.collect_error);
                break;
            case 7: 
                this.fragment.showShortToast((String) msg.obj);
                break;
                case 16:
                this.fragment.showShortToast(R.string.login_tip);
                    this.fragment.startLoginForResult(
                        201);
                    break;
            case 4100: 
                this.fragment.showShortToast((String) msg.obj);
                break;
            case 4101:
                this.fragment.showShortToast(R.string.collect_error);
                break;
            case 4102: 
                this.fragment.showShortToast(R.string.collect_error);
                break;

            case 4103: 
                this.fragment.showShortToast((String) msg.obj);
                break;
        }
        // Runs after every message, including codes that no case matches.
        this.fragment.loadFavorites();
    }
}

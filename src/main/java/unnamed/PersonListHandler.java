/*
 * Turns a loader's message codes into what a PersonListPage shows: the items on 4; otherwise a tip
 * for loading, no network, no data, the server's own text on 7, or the login prompt on 16. Any
 * other code is ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.motan.client.activity3256.R;

import java.util.List;
import java.util.Map;

// 个人中心列表页的handler
class PersonListHandler extends Handler {
    final PersonListPage fragment;

    PersonListHandler(PersonListPage page) {
        fragment = page;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            fragment.showTip(fragment.context.getString(R.string.load_ing));
            break;
        case 2:
            fragment.showTip(fragment.context.getString(R.string.no_net_and_check));
            break;
        case 4:
            // Unchecked cast: for code 4, obj must hold a list of string maps.
            fragment.showItems((List<Map<String, String>>) msg.obj);
            break;
        case 5:
            fragment.showTip(fragment.context.getString(R.string.no_data_and_click));
            break;
        case 7:
            fragment.showTip((String) msg.obj);
            break;
        case 16:
            fragment.showTip(fragment.context.getString(R.string.login_tip));
            break;
        default:
            break;
        }
    }
}

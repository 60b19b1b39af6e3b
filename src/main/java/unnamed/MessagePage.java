package unnamed;

import android.content.Context;
import android.view.View;

/**
 * 我的消息: the user's private messages, newest first; the server marks them read.
 */
class MessagePage extends PersonListPage {
    MessagePage(Context context, View view) {
        super("myMessages");
        init(context, view);
    }
}

package unnamed;

import com.motan.client.bean.ThreadDetailBean;
import com.motan.client.view.ThreadDetailListView;

/** "回复" on a post: the reply quotes it, the hint names its author. */
class ItemActionCallback implements ThreadDetailListView.OnItemActionListener {
    final ThreadDetailPanel fragment;

    ItemActionCallback(ThreadDetailPanel fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReply(ThreadDetailBean post) {
        fragment.replyTarget = post;
        fragment.keyboardJustHidden = false;
        fragment.replyInput.setHint("回复 " + post.getAuthor() + "：");
        fragment.focusReplyInput();
    }
}

package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

/** The reply button is enabled (and not dimmed) only while the input holds text. */
class ReplyTextWatcher implements TextWatcher {
    final ThreadDetailPanel fragment;

    ReplyTextWatcher(ThreadDetailPanel fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean hasText = s.length() > 0;
        fragment.replyButton.setEnabled(hasText);
        fragment.replyButton.setAlpha(hasText ? 1F : 0.5F);
    }
}

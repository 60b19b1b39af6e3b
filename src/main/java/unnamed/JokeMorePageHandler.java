/*
 * Handles a further-page request on the UI thread: 1 and 3 show and hide the title spinner, 2
 * shows a toast, and 4 appends the parsed page to the jokes.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.motan.client.activity3256.R;

/** A further page of jokes goes below the list; the title bar's spinner runs meanwhile. */
class JokeMorePageHandler extends Handler {
	final JokeFragment fragment;

	JokeMorePageHandler(JokeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			fragment.titleProgress.setVisibility(View.VISIBLE);
			break;
		case 4:
			// readPage also updates the fragment's page counts; this needs jokes and jokeAdapter
			// already set by the first page.
			fragment.jokes.addAll(JokeFirstPageHandler.readPage(fragment, (String) msg.obj));
			fragment.jokeAdapter.notifyDataSetChanged();
			break;
		case 2:
			fragment.showShortToast(R.string.load_error_tv);
			break;
		case 3:
			fragment.titleProgress.setVisibility(View.GONE);
			break;
		}
	}
}

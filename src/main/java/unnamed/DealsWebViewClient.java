package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** A link tapped in a deal's content opens in the browser. */
class DealsWebViewClient extends WebViewClient {
	final DealsDetailPage fragment;

	DealsWebViewClient(DealsDetailPage fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		fragment.mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		return true;
	}
}

package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/** A file linked from a deal's content is handed to the system to download. */
class DealsDownloadListener implements DownloadListener {
	final DealsDetailPage fragment;

	DealsDownloadListener(DealsDetailPage fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition,
			String mimetype, long contentLength) {
		fragment.mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}

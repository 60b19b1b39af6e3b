/*
 * Fills a deal detail screen from a PlazaContentBean. The constructor attaches the context, and
 * bindViews looks up every widget, routes clicks to this class and hides the optional rows.
 * loadDetail starts a DealsLoader that reports to the DealsHandler built with this page.
 * fillDetail shows the title, date, HTML body, time range, address, author and up to three phone
 * numbers, hiding each row whose field is empty. onClick opens the map, the share screen or the
 * dialer, or retries the load, and resetView returns the widgets to a loading state so another
 * deal can be shown in them.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.motan.client.activity.wxapi.WXEntryActivity;
import com.motan.client.activity3256.R;
import com.motan.client.bean.CacheBean;
import com.motan.client.bean.PlazaContentBean;

/**
 * 优惠详情页
 */
public class DealsDetailPage extends BaseActivityView {
	View rootView = null;

	View headerView = null;
	ImageView imageView = null;
	TextView titleTextView = null;

	TextView promptText = null;
	TextView deadlineText = null;
	TextView dateText = null;

	View deadlineLayout = null;
	TextView deadlineContent = null;
	View addressLayout = null;
	TextView addressContent = null;
	View authorLayout = null;
	TextView authorContent = null;
	View phoneLayout = null;
	TextView phoneContent1 = null;
	TextView phoneContent2 = null;
	TextView phoneContent3 = null;

	View phoneDivider1 = null;
	View phoneDivider2 = null;
	View phoneDivider3 = null;

	View dealsContentLayout = null;

	View webViewLayout = null;
	WebView contentWebView = null;

	PlazaContentBean contentBean = null;

	boolean dataLoaded = false;

	/**
	 * "-1" marks no deal loaded; resetView restores it, and the refresh click reloads whatever id
	 * is stored here.
	 */
	String dealId = "-1";

	private TextView sendText;
	Handler handler = new DealsHandler(this);

	/**
	 * Filled by fillDetail and read by the phone row clicks.
	 */
	String[] phoneNumbers = null;

	/**
	 * indexOf treats the separator literally, so no regex escaping is involved.
	 */
	String phoneSeparator = "|";

	TextView refreshButton, refreshText;

	public DealsDetailPage(Context context, View view) {
		// attachContext must run before bindViews, which uses mActivity and the theme hub.
		super.attachContext(context);
		bindViews(view);
	}

	// 保存离线数据
	final void saveCache() {
		CacheBean cacheBean = new CacheBean();
		// The cache id is the plaza list path followed by the deal id, stamped with the current
		// time in milliseconds.
		cacheBean.setCid(ServerConfig.getPath("plazaListPath") + dealId);
		cacheBean.setJsonData("");
		cacheBean.setCacheTime(String.valueOf(System.currentTimeMillis()));
		cacheBean.setType("read_deals");
		// 保存离线数据
		CacheStore.save(mContext, cacheBean);
	}

	final void fillDetail() {
		// Nothing is rendered until contentBean has been set.
		if (contentBean != null) {
			promptText.setText(contentBean.getTitle());
			dateText.setText(contentBean.getDateline());

			// A non-empty subtitle is shown in red in the deadline text, which bindViews hid by
			// default.
			if (contentBean.getDeputytitle() != null
					&& contentBean.getDeputytitle().length() > 0) {
				deadlineText.setVisibility(View.VISIBLE);
				deadlineText.setText(contentBean.getDeputytitle());
				deadlineText.setTextColor(Color.RED);
			}

			if (contentBean.getContent() == null
					|| contentBean.getContent().length() == 0) {
				webViewLayout.setVisibility(View.GONE);
				contentWebView.setVisibility(View.GONE);
			} else {
				// The body is wrapped with a style that caps images at the view's width and a
				// transparent background, so the page behind shows through.
				String html = "<html><head>"
						+ "<style>img {max-width:100%;}</style></head>"
						+ "<body style=\"background:transparent;\">"
						+ contentBean.getContent() + "</body></html>";
				contentWebView.loadDataWithBaseURL("", html, "text/html",
						"UTF-8", "");
				contentWebView.setWebViewClient(new DealsWebViewClient(this));
				contentWebView
						.setDownloadListener(new DealsDownloadListener(this));
			}

			if (contentBean.getStarttime() == null
					|| contentBean.getStarttime().length() == 0) {
				deadlineContent.setVisibility(View.GONE);
				deadlineLayout.setVisibility(View.GONE);
			} else {
				deadlineContent.setText(contentBean.getStarttime()
						+ " 至 " + contentBean.getEndtime());
			}

			if (contentBean.getAddr() == null
					|| contentBean.getAddr().length() == 0) {
				addressContent.setVisibility(View.GONE);
				addressLayout.setVisibility(View.GONE);
			} else {
				addressContent.setText(contentBean.getAddr());
			}

			if (contentBean.getAuthor() == null
					|| contentBean.getAuthor().length() == 0) {
				authorLayout.setVisibility(View.GONE);
				authorContent.setVisibility(View.GONE);
			} else {
				authorContent.setText(contentBean.getAuthor());
			}

			if (contentBean.getPhone() == null
					|| contentBean.getPhone().length() == 0) {
				phoneLayout.setVisibility(View.GONE);
				phoneContent1.setVisibility(View.GONE);
				// Returns early, so no phone rows or dividers are shown.
				return;
			}

			// 按分隔符拆分出最多三个电话号码
			String content = contentBean.getPhone();
			// Splits on the separator at most three times. Example: "111|222|333|444" gives 111,
			// 222 and 333 and drops 444, because the loop stops when i reaches 3. A string that
			// starts with the separator gives pos 0, which is not above 0, so the whole string
			// becomes one number.
			phoneNumbers = new String[3];
			int i = 0;
			int pos = -1;
			do {
				String number = null;
				pos = content.indexOf(phoneSeparator);
				if (pos > 0) {
					number = content.substring(0, pos);
					content = content.substring(pos + 1);
				} else {
					number = content;
				}
				phoneNumbers[i] = number;
				i++;
			} while (pos > 0 && i < 3);

			// i counts the numbers found, 1 to 3, and sets how many rows and dividers show;
			// phoneDivider3 stays hidden in every case.
			phoneContent1.setVisibility(View.VISIBLE);
			phoneContent1.setText(phoneNumbers[0]);
			if (i == 2) {
				phoneContent2.setVisibility(View.VISIBLE);
				phoneContent2.setText(phoneNumbers[1]);
				phoneDivider1.setVisibility(View.VISIBLE);
			} else if (i == 3) {
				phoneContent2.setVisibility(View.VISIBLE);
				phoneContent2.setText(phoneNumbers[1]);
				phoneContent3.setVisibility(View.VISIBLE);
				phoneContent3.setText(phoneNumbers[2]);
				phoneDivider1.setVisibility(View.VISIBLE);
				phoneDivider2.setVisibility(View.VISIBLE);
			}

		}
	}

	/**
	 * 呼叫电话----商家
	 * */
	private void callPhone(String phoneNumber) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// ACTION_VIEW with a tel: URI opens the dialer with the number filled in rather than
		// placing the call.
		intent.setData(Uri.parse("tel:" + phoneNumber));
		mActivity.startActivity(intent);
	}

	public void setClickListeners(View.OnClickListener onClickListener) {
		// Lets an outside listener take over the share, back, loading-panel and refresh clicks;
		// bindViews must have run first so these views exist.
		this.sendText.setOnClickListener(onClickListener);
		this.btn_left.setOnClickListener(onClickListener);
		this.loadLayout.setOnClickListener(onClickListener);
		this.refreshButton.setOnClickListener(onClickListener);
	}

	public void bindViews(View view) {
		rootView = view;

		// Title bar widgets are looked up in the Activity, while the content widgets come from
		// rootView.
		this.common_title_bar = mActivity.findViewById(R.id.titlebar);

		this.btn_left = mActivity.findViewById(R.id.btn_left);
		this.btn_left.setOnClickListener(this);
		this.btn_left.setVisibility(View.VISIBLE);

		this.view_title_text = mActivity.findViewById(R.id.title_text);
		this.view_title_text.setVisibility(View.VISIBLE);
		this.view_title_text.setText(R.string.detail);

		sendText = mActivity.findViewById(R.id.send);
		sendText.setTextColor(mContext.getResources()
				.getColor(R.color.child_new_word));
		sendText.setText(R.string.share);
		sendText.setVisibility(View.VISIBLE);
		sendText.setOnClickListener(this);

		dealsContentLayout = rootView
				.findViewById(R.id.deals_content_linearLayout);
		// Content stays hidden until a deal is shown; the refresh click reloads only while this
		// layout is still GONE.
		dealsContentLayout.setVisibility(View.GONE);

		refreshButton = rootView
				.findViewById(R.id.click_to_refresh);
		refreshText = rootView
				.findViewById(R.id.click_to_refresh_text);

		promptText = rootView
				.findViewById(R.id.deals_content_prompt);
		deadlineText = rootView
				.findViewById(R.id.deals_content_nc_deadline);
		deadlineText.setVisibility(View.GONE);
		dateText = rootView.findViewById(R.id.deals_content_date);

		webViewLayout = rootView
				.findViewById(R.id.deals_content_webview_layout);
		contentWebView = rootView
				.findViewById(R.id.deals_content_webView);

		deadlineLayout = rootView.findViewById(R.id.deals_content_deadline);
		deadlineContent = rootView
				.findViewById(R.id.deals_content_deadline_content);

		addressLayout = rootView.findViewById(R.id.deals_content_address);
		addressContent = rootView
				.findViewById(R.id.deals_content_address_content);
		addressLayout.setOnClickListener(this);

		authorLayout = rootView.findViewById(R.id.deals_content_author);
		authorLayout.setOnClickListener(this);
		authorContent = rootView
				.findViewById(R.id.deals_content_author_content);

		phoneLayout = rootView.findViewById(R.id.deals_content_phone);
		phoneContent1 = rootView
				.findViewById(R.id.deals_content_phone_content_1);
		phoneContent1.setOnClickListener(this);
		phoneContent1.setVisibility(View.GONE);
		phoneContent2 = rootView
				.findViewById(R.id.deals_content_phone_content_2);
		phoneContent2.setOnClickListener(this);
		phoneContent2.setVisibility(View.GONE);
		phoneContent3 = rootView
				.findViewById(R.id.deals_content_phone_content_3);
		phoneContent3.setOnClickListener(this);
		phoneContent3.setVisibility(View.GONE);

		phoneDivider1 = rootView.findViewById(R.id.deals_content_phone_divi1);
		phoneDivider1.setVisibility(View.GONE);
		phoneDivider2 = rootView.findViewById(R.id.deals_content_phone_divi2);
		phoneDivider2.setVisibility(View.GONE);
		phoneDivider3 = rootView.findViewById(R.id.deals_content_phone_divi3);
		phoneDivider3.setVisibility(View.GONE);

		// 触屏加载
		loadLayout = rootView.findViewById(R.id.load_layout);
		// These fill the base class's loading widgets, which showLoading and hideLoading use.
		loadProgress = rootView.findViewById(R.id.load_pb);
		loadText = rootView.findViewById(R.id.load_tv);
		loadLayout.setOnClickListener(this);

		// Registering with the hub makes theme changes call applyTheme on this page.
		this.themeManager.getMediator().register(this);

		applyTheme();
	}

	@Override
	public void applyTheme() {
		super.applyTheme();
	}

	/**
	 * Returns the page to its loading state and forgets the current deal, so the view can be
	 * reused for another one: the rows that fillDetail hid show again.
	 */
	public void resetView() {
		contentWebView.stopLoading();
		contentWebView.clearHistory();
		contentWebView.loadUrl("");
		for (View row : new View[] { webViewLayout, contentWebView, deadlineLayout, deadlineContent,
				addressLayout, addressContent, authorLayout, authorContent, phoneLayout }) {
			row.setVisibility(View.VISIBLE);
		}
		deadlineText.setVisibility(View.GONE);
		phoneContent1.setVisibility(View.GONE);
		phoneContent2.setVisibility(View.GONE);
		phoneContent3.setVisibility(View.GONE);

		phoneDivider1.setVisibility(View.GONE);
		phoneDivider2.setVisibility(View.GONE);
		phoneDivider3.setVisibility(View.GONE);

		dealsContentLayout.setVisibility(View.GONE);
		dealId = "-1";
		contentBean = null;

		// The refresh controls are hidden and the loading panel shown, matching the state of a
		// fresh load.
		refreshButton.setVisibility(View.GONE);
		refreshText.setVisibility(View.GONE);
		showLoading();
	}

	public void loadDetail(String did) {
		// The id is recorded first so that a refresh click can repeat the request; each call
		// builds a new DealsLoader.
		dealId = did;
		DealsLoader mDealsLoader = new DealsLoader(mContext);
		mDealsLoader.init(handler, did);
		mDealsLoader.load(did);

	}

	/**
	 * 监听事件
	 * 
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.deals_content_address:
			// Latitude and longitude are parsed only to check them. Any failure shows a toast.
			try {
				Double.parseDouble(contentBean.getLat());
				Double.parseDouble(contentBean.getLng());
				LocationHelper.showLocation(mActivity, contentBean.getLat(),
						contentBean.getLng());
			} catch (Exception e) {
				Toast.makeText(mContext, R.string.sj_location_error,
						Toast.LENGTH_SHORT).show();
			}
			break;
		// 分享
		case R.id.send:
			if (contentBean == null) {
				showShortToast(R.string.get_data_before);
			} else {
				// The share link joins the server URL, the site id and the deal id into a mobile
				// page path, and it is sent with the title to WXEntryActivity.
				String shareUrl = ServerConfig.getServerUrl() + "Mobile/Wap/index/life/"
						+ ServerConfig.getSiteId() + "/"
						+ contentBean.getId() + ".html";
				Intent shareIntent = new Intent(mContext, WXEntryActivity.class);
				shareIntent.putExtra("shareTitle", contentBean.getTitle());
				shareIntent.putExtra("shareUrl", shareUrl);
				mActivity.startActivity(shareIntent);
			}
			break;

		case R.id.deals_content_phone_content_1:
			// A phone row is made visible only after fillDetail has set its entry, so clicks read
			// a filled index.
			callPhone(phoneNumbers[0]);
			break;
		case R.id.deals_content_phone_content_2:
			callPhone(phoneNumbers[1]);
			break;
		case R.id.deals_content_phone_content_3:
			callPhone(phoneNumbers[2]);
			break;
		case R.id.click_to_refresh:
			// Reloads only while the content is still hidden; in both cases the refresh controls
			// are hidden afterwards.
			if (dealsContentLayout.getVisibility() == View.GONE) {
				showLoading();
				loadDetail(dealId);
			}
			refreshButton.setVisibility(View.GONE);
			refreshText.setVisibility(View.GONE);
			break;
		}
		// super handles the left title button as back.
		super.onClick(view);
	}
}

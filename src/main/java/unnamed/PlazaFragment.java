/*
 * Builds the plaza screen as a ListView. Its single header is a vertical LinearLayout that can
 * hold three sections: an endless ad gallery, a daily text block and a twelve-sign horoscope grid.
 * The list rows come from WxdyAdapter. init inflates the section views once and sizes them from
 * the display metrics, so it must run before parseData. parseData clears the header and the rows,
 * then walks a JSON array of objects tagged by "mark" and binds each section it recognises, in
 * array order. It returns whether anything was bound. Clicks open other activities, including a
 * star fortune page that receives a sign index from 0 to 11.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.motan.client.activity.JokeActivity;
import com.motan.client.activity.SquareImgListActivity;
import com.motan.client.activity.StarFortuneActivity;
import com.motan.client.activity3256.R;
import com.motan.client.bean.AdBean;
import com.motan.client.bean.AdListBean;
import com.motan.client.bean.MJTJBean;
import com.motan.client.bean.MRBXBean;
import com.motan.client.bean.WXDYBean;
import com.motan.client.bean.WeiXinDyItem;
import com.motan.client.view.AutoScrollGallery;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlazaFragment extends BasePage {
	private View rootView = null;
	/**
	 * Taken from the mrbx bean in parseData and passed to JokeActivity; it stays null until such
	 * an entry has been parsed.
	 */
	private String jokeId = null;
	/* square */
	View mjtjView = null;
	/* joke */
	View mrbxView = null;
	/* horoscope */
	View horoscopeView;
	View horoscopeRow1;
	View horoscopeRow2;

	TextView mrbxContent = null;
	TextView mjtjTitle = null;
	View picPromptBg = null;
	TextView picPrompt = null;
	TextView picTitle = null;
	AutoScrollGallery picGallery = null;
	TextView pageTitle = null;

	/**
	 * Read by bindMjtj for both the gallery contents and the indicator count, so it must be
	 * non-null before an mjtj entry is parsed.
	 */
	AdListBean adList;
	// 十二星座imageview
	ImageView horoscopeAries = null;
	ImageView horoscopeTaurus = null;
	ImageView horoscopeGemini = null;
	ImageView horoscopeCancer = null;
	ImageView horoscopeLeo = null;
	ImageView horoscopeVirgo = null;
	ImageView horoscopeLibra = null;
	ImageView horoscopeScorpio = null;
	ImageView horoscopeSagittarius = null;
	ImageView horoscopeCapricorn = null;
	ImageView horoscopeAquarius = null;
	ImageView horoscopePisces = null;

	TextView tipText = null;
	ListView listView = null;

	/**
	 * Filled in by readDisplayMetrics during init. Until then the width is 0 and the density is 1,
	 * which would make every derived size zero or unscaled.
	 */
	private int screenWidth = 0;
	private float density = 1f;
	MJTJBean mjtjBean = null;

	private RemoteImageLoader imageLoader = RemoteImageLoader.getInstance();
	LayoutInflater inflater = null;

	WxdyAdapter wxdyAdapter = null;
	LinearLayout contentContainer = null;

	private RadioGroup pointGroup;

	View placeholderView = null;

	CommunityLoader recommendLoader = null;

	AdGalleryAdapter galleryAdapter;

	Handler recommendHandler = new RecommendHandler(this);
	Handler adHandler = new AdHandler(this); 
	
	private AdapterView.OnItemClickListener itemClickListener=new ItemClickListener(this);
	
	/**
	 * Produces fixed-size LinearLayout params that are centred horizontally; it is used for the
	 * spacers and the gallery images.
	 */
	private LayoutParams createParams(int width, int height) {
		LayoutParams params = new LayoutParams(width, height);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		return params;
	}

	/**
	 * The gallery section is added only when adList has data, and its height is set to 60% of the
	 * screen height; for example, 1920 px gives 1152 px. The indicators are rebuilt for the ad
	 * count. Focus is enabled here because init turns it off.
	 */
	private void bindMjtj(MJTJBean bean) {
		if (adList.getData().size() > 0) {
			contentContainer.addView(mjtjView);
			picGallery.getLayoutParams().height=(int)(ScreenUtils.getScreenHeight(activity)*0.6F);
			picGallery.setVisibility(View.VISIBLE);

			galleryAdapter = new AdGalleryAdapter(adList.getData());
			// init widget ad status.
			picGallery.setAdapter(galleryAdapter);

			// update widget status.
			updateIndicators(adList.getData().size());

			if (mjtjBean.getMeng() != null && mjtjBean.getMeng().size() > 0) {
				picPrompt.setText(mjtjBean.getMeng().get(0).getTitle());
			}

			picPrompt.setVisibility(View.VISIBLE);
			picGallery.setOnItemSelectedListener(galleryAdapter);
			picGallery.setOnItemClickListener(itemClickListener);
			
			picGallery.setFocusable(true);
		} else {
			// hide jiong and meng views.
			picGallery.setVisibility(View.GONE);
		}
	}

	/**
	 * A 10 dp spacer goes in only when another section is already in the header. For example,
	 * after the gallery at density 3 it is 30 px tall; as the first section, no spacer is added.
	 */
	private void bindMrbx(MRBXBean bean) {
		mrbxContent.setText(Html.fromHtml(bean.getMrbx().getContent()));
		if (contentContainer.getChildCount() > 0) {
			View placeholderView = new View(context);
			placeholderView.setLayoutParams(createParams(screenWidth, (int) (10 * density)));
			contentContainer.addView(placeholderView);
		}
		contentContainer.addView(mrbxView);
	}

	private void bindWxdy(WXDYBean bean) {
		if (bean.getChilds() != null) {
			wxdyAdapter.setItems(bean.getChilds());
		}
	}

	private void readDisplayMetrics() {
		density = context.getResources().getDisplayMetrics().density;
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Rebuilds one radio dot per ad, each with its index as its id, then checks the dot at the
	 * gallery position modulo count. For example, position 7 with 3 ads checks dot 1. A count of
	 * zero hides the group and avoids the division.
	 */
	private void updateIndicators(int count) {
		pointGroup.removeAllViews();
		pointGroup.clearCheck();
		if(count > 0){
			pointGroup.setVisibility(View.VISIBLE);
			for (int i = 0; i < count; i++) {
				// 设置图片切换灰色指示图片
				RadioButton radio = (RadioButton) LayoutInflater.from(context)
						.inflate(R.layout.recommend_title_point, null);
				radio.setId(i);
				radio.setHeight(context.getResources().getDimensionPixelSize(R.dimen.recommend_rb_w));
				// 添加灰色指示图
				pointGroup.addView(radio);
			}
			((RadioButton) pointGroup.getChildAt(picGallery
					.getSelectedItemPosition() % count)).setChecked(true);
		} else {
			pointGroup.setVisibility(View.GONE);
		}
	}

	/**
	 * Six icons fit across the screen width; for example, 1080 px gives 180 px squares.
	 */
	private int computeHoroscopeSize() {
		return screenWidth / 6;
	}

	private int computeBannerHeight() {
		return (int) (ScreenUtils.getScreenHeight(activity)*.6F);
	}

	/**
	 * Serves as both the adapter and the selection listener for the ad gallery. getCount reports
	 * Integer.MAX_VALUE so the gallery scrolls endlessly, and every position maps to an ad by
	 * position modulo the ad count.
	 */
	class AdGalleryAdapter extends BaseAdapter implements
			AdapterView.OnItemSelectedListener {

		List<AdBean> ads = null;
		int itemWidth = 0;

		public AdGalleryAdapter(List<AdBean> ads) {
			this.ads = ads;
			// Three fifths of the screen width, which is used as each item's height; for example,
			// 1080 px gives 648 px.
			itemWidth = (int) (screenWidth * 3.0f / 5);
		}

		public int getAdCount() {
			return (ads == null ? 0 : ads.size());
		}

		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public Object getItem(int position) {
			// Returns null when there are no ads, so no modulo by zero occurs here.
			return (getAdCount() == 0 ? null : ads.get(position
					% ads.size()));
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PreviewHolder holder;
			if (convertView == null) {
				holder = new PreviewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.plaza_mjtj_preview_layout, null);
				convertView.setLayoutParams(new Gallery.LayoutParams(screenWidth, itemWidth));
				holder.image = convertView
						.findViewById(R.id.mjtj_preview_imageView1);
				holder.image.setLayoutParams(createParams(screenWidth, itemWidth));
				convertView.setTag(holder);
			} else {
				holder = (PreviewHolder) convertView.getTag();
			}
			// The placeholder is set first so that a recycled view does not keep showing a
			// previous ad while the new image loads.
			holder.image.setImageResource(R.drawable.ad_53);

			if (ads.size() != 0) {
				String url = ads.get(position % ads.size()).getImgUrl();
				if (url != null && url.length() > 0) {
					// The key joins the URL and the position, so two positions showing the same ad
					// get distinct keys. The tag lets the load callback match the key to its view.
					// A non-null return is shown at once; otherwise the placeholder stays.
					String id = url + "_" + position;
					holder.image.setTag(id);
					Bitmap bitmap = imageLoader.loadBitmap(id, url,
							ImageLoaderConstants.ImageDisplayType.TYPE_1, "_mjtj", 0, 0, 0, true,
							new ImageLoadCallback(this));
					if (bitmap != null) {
						holder.image.setImageBitmap(bitmap);
					}
				}
			}

			return convertView;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			if (galleryAdapter.getAdCount() != 0) {
				// The selected dot is found as the gallery position modulo the ad count, which
				// matches the ids given in updateIndicators; the prompt text switches to that ad's
				// title.
				int index=(picGallery.getSelectedItemPosition() % galleryAdapter.getAdCount());
				((RadioButton) pointGroup.getChildAt(index))
						.setChecked(true);
				picPrompt.setText(ads.get(position
						% ads.size()).getAdTitle());
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}

		class PreviewHolder {
			ImageView image;
		}

	};

	private void removeMjtjView() {
		contentContainer.removeView(mjtjView);
	}

	private void removeMrbxView() {
		contentContainer.removeView(mrbxView);
	}

	private void addHoroscopeView() {
		if (contentContainer.getChildCount() > 0) {
			View placeholderView = new View(context);
			placeholderView.setLayoutParams(createParams(screenWidth, (int) (10 * density)));
			contentContainer.addView(placeholderView);
		}
		contentContainer.addView(horoscopeView);
	}

	private void removeHoroscopeView() {
		contentContainer.removeView(horoscopeView);
	}

	private void clearRecommend() {
		wxdyAdapter.setItems(null);
	}

	/**
	 * Values of the "mark" field that parseData uses to choose which section an array entry fills.
	 */
	protected final String markKey="mark";
	protected final String mjtjMark="mjtj";
	protected final String xzysMark="xzys";
	protected final String mrbxMark="mrbx";
	protected final String dyMark="dy";
	
	
 	/**
 	 * readDisplayMetrics must run first, because the banner, horoscope and spacer sizes all derive
 	 * from screenWidth and density. The header and the 1 px footer are added before setAdapter, as
 	 * older ListView versions require. The load view starts disabled.
 	 */
 	public void init(Context context, View v) {
		super.attachContext(context);
		rootView = v;

		readDisplayMetrics();

		loadLayout = rootView
				.findViewById(R.id.plaza_load_data_view);
		loadProgress = rootView
				.findViewById(R.id.plaza_load_data_progressBar);
		loadText = rootView.findViewById(R.id.plaza_load_data_textView);
		loadLayout.setOnClickListener(this);
		loadLayout.setEnabled(false);

		listView = rootView.findViewById(R.id.weixin_reads_res_listview);
		//add a placeholder 
		TextView footerPlaceholder=new TextView(this.context);
		footerPlaceholder.setLayoutParams(new AbsListView.LayoutParams(screenWidth, 1));
		listView.addFooterView(footerPlaceholder);
		
		contentContainer = new LinearLayout(this.context);
		contentContainer.setOrientation(LinearLayout.VERTICAL);
		listView.addHeaderView(contentContainer);

		inflater = LayoutInflater.from(this.context);
		mjtjView = inflater.inflate(R.layout.community_read_mjtj_layout, null);
		mjtjView.setOnClickListener(this);
		mjtjView.setLayoutParams(new AbsListView.LayoutParams(screenWidth, computeBannerHeight()));
		picGallery = mjtjView.findViewById(R.id.joy_pic_imageView);
		picPromptBg = mjtjView.findViewById(R.id.joy_pic_prompt_bg);
		picPrompt = mjtjView.findViewById(R.id.joy_pic_prompt);

		pointGroup = mjtjView.findViewById(R.id.ad_title_point);

		// The gallery stays unfocusable until bindMjtj has given it content.
		picGallery.setFocusable(false);
		picPrompt.setOnClickListener(this);


		mrbxView = inflater.inflate(R.layout.community_read_mrbx_layout, null);
		mrbxView.setOnClickListener(this);
		mrbxContent = mrbxView.findViewById(R.id.plaza_joy_content_tv);

		// One params object is shared by all twelve sign icons, so each is a square one sixth of
		// the screen width.
		int horoscopeItemViewSize = computeHoroscopeSize();
		LayoutParams horoscopeItemParams = new LayoutParams(horoscopeItemViewSize, horoscopeItemViewSize);
		horoscopeView = inflater.inflate(R.layout.community_read_xzys_layout, null);
		horoscopeRow1 = horoscopeView.findViewById(R.id.horoscope_1);
		horoscopeRow2 = horoscopeView.findViewById(R.id.horoscope_2);
		horoscopeAries = horoscopeView.findViewById(R.id.horoscope_aries);
		horoscopeAries.setOnClickListener(this);
		horoscopeAries.setLayoutParams(horoscopeItemParams);
		horoscopeTaurus = horoscopeView.findViewById(R.id.horoscope_taurus);
		horoscopeTaurus.setOnClickListener(this);
		horoscopeTaurus.setLayoutParams(horoscopeItemParams);
		horoscopeScorpio = horoscopeView.findViewById(R.id.horoscope_scorpio);
		horoscopeScorpio.setOnClickListener(this);
		horoscopeScorpio.setLayoutParams(horoscopeItemParams);
		horoscopeAquarius = horoscopeView.findViewById(R.id.horoscope_aquarius);
		horoscopeAquarius.setOnClickListener(this);
		horoscopeAquarius.setLayoutParams(horoscopeItemParams);
		horoscopeCancer = horoscopeView.findViewById(R.id.horoscope_cancer);
		horoscopeCancer.setOnClickListener(this);
		horoscopeCancer.setLayoutParams(horoscopeItemParams);
		horoscopeCapricorn = horoscopeView.findViewById(R.id.horoscope_capricoin);
		horoscopeCapricorn.setOnClickListener(this);
		horoscopeCapricorn.setLayoutParams(horoscopeItemParams);
		horoscopeGemini = horoscopeView.findViewById(R.id.horoscope_gemini);
		horoscopeGemini.setOnClickListener(this);
		horoscopeGemini.setLayoutParams(horoscopeItemParams);
		horoscopeLeo = horoscopeView.findViewById(R.id.horoscope_leo);
		horoscopeLeo.setOnClickListener(this);
		horoscopeLeo.setLayoutParams(horoscopeItemParams);
		horoscopeLibra = horoscopeView.findViewById(R.id.horoscope_libra);
		horoscopeLibra.setOnClickListener(this);
		horoscopeLibra.setLayoutParams(horoscopeItemParams);
		horoscopePisces = horoscopeView.findViewById(R.id.horoscope_pisces);
		horoscopePisces.setOnClickListener(this);
		horoscopePisces.setLayoutParams(horoscopeItemParams);
		horoscopeSagittarius = horoscopeView.findViewById(R.id.horoscope_sagittrius);
		horoscopeSagittarius.setOnClickListener(this);
		horoscopeSagittarius.setLayoutParams(horoscopeItemParams);
		horoscopeVirgo = horoscopeView.findViewById(R.id.horoscope_virgo);
		horoscopeVirgo.setOnClickListener(this);
		horoscopeVirgo.setLayoutParams(horoscopeItemParams);

		// The adapter starts with no items; bindWxdy fills it later.
		wxdyAdapter = new WxdyAdapter(this.context,null,listView);
		listView.setAdapter(wxdyAdapter);

		// Registers this page with the theme registry.
		ThemeManager.getInstance().register(this);
		
		applyTheme();
	}

	@Override
	public void applyTheme() {
		super.applyTheme();
	}

	/**
	 * Only the ad loader is started here; loadRecommend is a separate call.
	 */
	public void loadData() {
		loadMjtj();
	}

	public void loadRecommend(){
		recommendLoader = new CommunityLoader(activity);
		recommendLoader.setHandler(recommendHandler);
	}

	public void loadMjtj(){
		MjtjLoader loader=MjtjLoader.getInstance();
		loader.attach(context);
		loader.setHandler(adHandler);
	}


	
	/**
	 * 解析广场数据, 返回是否有可显示的内容.
	 * @param json
	 * @return
	 */
	public boolean parseData(String json) {
		// Each call starts from empty: every section is removed and the rows are cleared, and
		// removeAllViews also drops the spacers, so repeated calls do not stack sections. An
		// exception, such as an entry lacking "mark", stops the loop but keeps the sections
		// already bound. The result is true if at least one section was bound, for example when
		// the first entry binds and the second throws.
		boolean status = false;
		int total = 0;
		try {
			removeMjtjView();
			removeMrbxView();
			clearRecommend();
			removeHoroscopeView();
			contentContainer.removeAllViews();
			
			JSONArray array = new JSONArray(json);
			for (int i = 0, size = array.length(); i < size; i++) {
				JSONObject obj = array.getJSONObject(i);
				String mark = obj.getString(markKey);
				
				if (mjtjMark.equals(mark)) {
					mjtjBean = JsonUtil.fromJson(obj.toString(),
							MJTJBean.class);
					if (mjtjBean != null && ((mjtjBean.getJiong() != null) || (mjtjBean.getMeng() != null))) {
						bindMjtj(mjtjBean);
						total++;
					}
				} else if (mrbxMark.equals(mark)) {
					MRBXBean mrbxBean = JsonUtil.fromJson(obj.toString(),
							MRBXBean.class);
					if (mrbxBean != null && mrbxBean.getMrbx() != null) {
						jokeId = mrbxBean.getId();
						bindMrbx(mrbxBean);
						total++;
					}
				} else if (xzysMark.equals(mark)) {
						// The horoscope grid is added and counted without reading any data from
						// the entry.
						addHoroscopeView();
						total++;
				} else if (dyMark.equals(mark)) {
					WXDYBean wxdyBean = JsonUtil.fromJson(obj.toString(),
							WXDYBean.class);
					if (wxdyBean != null && wxdyBean.getChilds() != null) {

						List<WeiXinDyItem> items = wxdyBean.getChilds();
						List<WeiXinDyItem> list = new ArrayList<WeiXinDyItem>();
						for (int j = 0; j < items.size(); j++) {
							WeiXinDyItem item = items.get(j);

							// Each row is flagged as read when CacheStore has an entry for its
							// source URL, and as unread otherwise.
							if (CacheStore.query(context,
									item.getContent().getSourceurl()) != null) {
								item.getContent().setIsRead(true);
							} else {
								item.getContent().setIsRead(false);
							}
							list.add(item);
						}

						wxdyBean.setChilds(list);
						bindWxdy(wxdyBean);
						total++;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (total > 0) {
			status = true;
		}
		return status;
	}

	/**
	 * 打开广场图片列表
	 */
	private void openSquareList() {
		// This does nothing unless mjtjBean has at least one child. Each child becomes an extra
		// named after its mark plus "_id". optionId is the gallery position modulo 2, which is 0
		// or 1 for non-negative positions.
		if (mjtjBean != null) {
			Intent intent = new Intent(context,
					SquareImgListActivity.class);
			List<MJTJBean.ItemBean> beans = mjtjBean.getChilds();
			if (beans != null && beans.size() > 0) {
				for (MJTJBean.ItemBean bean : beans) {
					intent.putExtra(bean.getMark() + "_id", bean.getId());
				}
				intent.putExtra("optionId", picGallery.getSelectedItemPosition()
						% 2);
				activity.startActivity(intent);
				playForwardAnimation();
			}
		}
	}

	/**
	 * startId indexes the signs from aries = 0 through pisces = 11, following the cases in
	 * onClick.
	 */
	public void openHoroscope(int startId) {
		Intent intent = new Intent(context, StarFortuneActivity.class);
		intent.putExtra("startId", startId);
		activity.startActivity(intent);
		playForwardAnimation();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Tapping the load view restarts the ad load and disables the view, so further taps are
		// ignored while the load is under way.
		case R.id.plaza_load_data_view: {
			loadData();
			showLoading();
			loadLayout.setEnabled(false);
		}
			break;
		case R.id.plaza_joy_pic_layout:
		case R.id.joy_pic_prompt:
			openSquareList();
			break;
		// 每日幽默点击事件
		case R.id.plaza_joy_text_layout: {
			Intent intent = new Intent(context, JokeActivity.class);
			intent.putExtra("jokeId", jokeId);
			activity.startActivity(intent);
			playForwardAnimation();
		}
			break;
		case R.id.horoscope_aries:
			openHoroscope(0);
			break;
		case R.id.horoscope_taurus:
			openHoroscope(1);
			break;

		case R.id.horoscope_gemini:
			openHoroscope(2);
			break;

		case R.id.horoscope_cancer:
			openHoroscope(3);
			break;

		case R.id.horoscope_leo:
			openHoroscope(4);
			break;

		case R.id.horoscope_virgo:
			openHoroscope(5);
			break;
			
		case R.id.horoscope_libra:
			openHoroscope(6);
			break;

		case R.id.horoscope_scorpio:
			openHoroscope(7);
			break;

		case R.id.horoscope_sagittrius:
			openHoroscope(8);
			break;

		case R.id.horoscope_capricoin:
			openHoroscope(9);
			break;

		case R.id.horoscope_aquarius:
			openHoroscope(10);
			break;

		case R.id.horoscope_pisces:
			openHoroscope(11);
			break;
		}
		// This runs after every case, including unmatched ids, so BasePage sees every click as
		// well.
		super.onClick(view);
	}



}

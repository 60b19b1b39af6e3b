/*
 * Drives a community screen with up to three tabs, read, life and resource, each shown or hidden
 * by AppConfig, with a ViewPager of pages and a sliding cursor under the labels. bindView is the
 * entry point and its order matters: updateTabVisibility counts the enabled tabs, setupCursor
 * divides the screen width by that count, setupPager builds pages and tabIds in display order, and
 * switchTab then opens the configured home tab. Tab clicks and page swipes both end in selectTab,
 * which recolours the labels, creates and loads each tab's page on first selection, and animates
 * the cursor from selectedTab to the new tab.
 */
package unnamed;

import android.content.Context;
import android.graphics.Matrix;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.motan.client.activity3256.R;

import java.util.ArrayList;

/**
 * 社区页面，包含阅读、生活、资源三个标签
 */
public class CommunityPage extends BaseActivityView {
	// 本窗口
	public View rootView = null;
	// 标题栏
	private View communityTitleBar = null;
	// 标题文字
	private TextView communityTitleText = null;
	// ViewPager视图
	private ViewPager viewPager = null;
	// 光标的图片
	private ImageView cursor = null;

	boolean loaded = false;

	CommunityLoader communityLoader = null;
	
	private TabController tabController = null;

	View readView = null;
	ViewGroup lifeView = null;
	ViewGroup resourceView = null;
	
	/**
	 * Tab pages are created on first selection in selectTab and then kept, so each one loads its
	 * data once.
	 */
	PlazaFragment readPage = null;
	// 生活
	LifeTab lifePage = null;
	// 资源
	private ResourceTab resourcePage = null;

	private int tabWidth;
	private int cursorOffset=0;
	/**
	 * Computed while tabWidth is still 0; setupCursor recomputes both steps once the screen width
	 * and tabCount are known.
	 */
	int tabStep = cursorOffset * 2 + tabWidth;
	int tabStepDouble = tabStep * 2;
	
	/**
	 * The tab whose position the cursor currently shows; moveCursor compares against it and then
	 * updates it.
	 */
	int selectedTab = R.id.read;
	private int tabCount = 0;
	
	/**
	 * Tab ids in pager order, so pager position i shows tab tabIds.get(i).
	 */
	ArrayList<Integer> tabIds = new ArrayList<Integer>();

	private TextView readTab;
	private TextView lifeTab;
	private TextView resourceTab;
	
	private void selectTab(int tabId) {
		readTab.setTextColor(mContext.getResources().getColor(R.color.theme_title_unselect));
		lifeTab.setTextColor(mContext.getResources().getColor(R.color.theme_title_unselect));
		resourceTab.setTextColor(mContext.getResources().getColor(R.color.theme_title_unselect));
		switch (tabId) {
		case R.id.read:
			readTab.setTextColor(mContext.getResources().getColor(R.color.theme_title_select));
			if (readPage == null) {
				readPage = new PlazaFragment();
				// init receives the view that setupPager inflated for this tab.
				readPage.init(mContext, readView);
				readPage.loadData();
			}
			break;
		case R.id.life:
			lifeTab.setTextColor(mContext.getResources().getColor(R.color.theme_title_select));
			if (lifePage == null) {
				lifePage = new LifeTab();
				lifePage.init(mContext, lifeView);
				lifePage.loadData();
			}
			break;
		case R.id.resource:
			resourceTab.setTextColor(mContext.getResources().getColor(R.color.theme_title_select));
			if (resourcePage == null) {
				resourcePage = new ResourceTab();
				resourcePage.init(mContext, resourceView);
				resourcePage.loadData();
			}
			break;
		}
		// moveCursor returns early when tabId already equals selectedTab, so reselecting the same
		// tab plays no animation.
		moveCursor(tabId);
	}
	
	/**
	 * PrefsUtil run in reverse display order, so selectedTab ends on the first enabled tab. tabCount
	 * is incremented, so this must run only once per bind.
	 */
	private void updateTabVisibility() {
		// Example: with life and resource enabled but read off, tabCount becomes 2 and selectedTab
		// ends as life, the leftmost visible label.
		if (AppConfig.isResourceEnabled(mContext)) {
			tabCount++;
			resourceTab.setVisibility(View.VISIBLE);
			resourceTab.setText(AppConfig.getResourceTitle(mContext));
			selectedTab = R.id.resource;
		} else {
			resourceTab.setVisibility(View.GONE);
		}
		
		if (AppConfig.isLifeEnabled(mContext)) {
			tabCount++;
			lifeTab.setVisibility(View.VISIBLE);
			lifeTab.setText(AppConfig.getLifeTitle(mContext));
			selectedTab = R.id.life;
		} else {
			lifeTab.setVisibility(View.GONE);
		}
		
		if (AppConfig.isReadEnabled(mContext)) {
			tabCount++;
			readTab.setVisibility(View.VISIBLE);
			readTab.setText(AppConfig.getReadTitle(mContext));
			selectedTab = R.id.read;
		} else {
			readTab.setVisibility(View.GONE);
		}
	}
	
	private void setupPager() {
		ArrayList<View> views = new ArrayList<View>();
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// Pages are added in the order read, life, resource, so tabIds matches the left-to-right
		// order of the visible labels.
		if (AppConfig.isReadEnabled(mContext)) {
			readView = inflater.inflate(R.layout.plaza_view, null);
			views.add(readView);
			tabIds.add(R.id.read);
		}
		if (AppConfig.isLifeEnabled(mContext)) {
			lifeView = (ViewGroup) inflater.inflate(R.layout.community_life_layout, null);
			views.add(lifeView);
			tabIds.add(R.id.life);
		}
		if (AppConfig.isResourceEnabled(mContext)) {
			resourceView = (ViewGroup) inflater.inflate(R.layout.community_res_layout, null);
			views.add(resourceView);
			tabIds.add(R.id.resource);
		}
		
		viewPager.setAdapter(new GuidePagerAdapter(views));
		viewPager.setOnPageChangeListener(new TabPageChangeListener());
	}
	
	class TabPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Swipes take the same selectTab path as label clicks, so colours, page loading and
			// cursor stay in step.
			selectTab(tabIds.get(position));
		}		
	}
	
	
	private void setupCursor() {
		RelativeLayout.LayoutParams cursorLP = (RelativeLayout.LayoutParams)cursor.getLayoutParams();
		// At least one tab must be enabled, since tabCount is the divisor. Example: a
		// 1080-pixel-wide screen with 3 tabs gives a 360-pixel cursor, tabStep 360 and
		// tabStepDouble 720.
		cursorLP.width = mActivity.getWindowManager().getDefaultDisplay().getWidth()/tabCount;
		cursor.setLayoutParams(cursorLP);
		tabWidth = mActivity.getWindowManager().getDefaultDisplay().getWidth()/tabCount;
		cursorOffset = 0;
		tabStep = cursorOffset * 2 + tabWidth;
		tabStepDouble = tabStep * 2;
		// cursorOffset is 0, so the cursor starts at the left edge under the first visible tab.
		Matrix matrix = new Matrix();
		matrix.postTranslate(cursorOffset, 0);// 将图片移动到动画开始的坐标
		cursor.setImageMatrix(matrix);// 设置光标的起始位置
	}

	/**
	 * Translation values are positions relative to the cursor's layout spot: 0 is the first
	 * visible slot, tabStep the second and tabStepDouble the third. With only two tabs, life or
	 * resource may sit in the first or second slot, which is why tabCount selects the offsets.
	 * Example: with read and resource shown, moving from read to resource animates from 0 to
	 * tabStep.
	 */
	private void moveCursor(int tabId) {
		if (tabId == selectedTab) {
			return;
		}
		
		Animation animation = null;
		switch (tabId) {
		case R.id.read:
			// A move to read always ends at 0. It starts at tabStep when the old tab held the
			// second slot, or at tabStepDouble when resource was third of three.
			if (selectedTab == R.id.life || (tabCount == 2 && selectedTab == R.id.resource)) {
				// 设置动画效果
				animation = new TranslateAnimation(tabStep, 0, 0, 0);
			} else if (selectedTab == R.id.resource && tabCount == 3) {
				animation = new TranslateAnimation(tabStepDouble, 0, 0, 0);
			}
			break;

		case R.id.life:
			if (selectedTab == R.id.read) {
				animation = new TranslateAnimation(cursorOffset, tabStep, 0,
						0);
			} else if (selectedTab == R.id.resource && tabCount == 3) {
				// 设置动画效果
				animation = new TranslateAnimation(tabStepDouble, tabStep, 0, 0);
			} else if (selectedTab == R.id.resource && tabCount == 2) {
				// 设置动画效果
				animation = new TranslateAnimation(tabStep, 0, 0, 0);
			}
			break;

		case R.id.resource:
			if (selectedTab == R.id.read && tabCount == 3) {
				animation = new TranslateAnimation(cursorOffset, tabStepDouble, 0,
						0);
			} else if ((selectedTab == R.id.life || selectedTab == R.id.read) && tabCount == 2) {
				// 设置动画效果
				animation = new TranslateAnimation(cursorOffset, tabStep, 0, 0);
			} else if (selectedTab == R.id.life && tabCount == 3) {
				// 设置动画效果
				animation = new TranslateAnimation(tabStep, tabStepDouble, 0, 0);
			}
			break;
		}

		// 设置选中的项改变
		selectedTab = tabId;
		// 动画效果设置数据完成保持动画结束状态，不会恢复动画前的状态
		animation.setFillAfter(true);
		// 动画效果设置时间为300毫秒
		animation.setDuration(300);
		// 开启动画效果
		cursor.startAnimation(animation);
	}

	private void switchTab(int tabId) {
		int index = 0;
		// Linear search for the pager index; an id not found in tabIds falls back to index 0.
		for (int i = 0; i < tabIds.size(); i++) {
			int id = tabIds.get(i);
			if (id == tabId) {
				index = i;
				break;
			}
		}
		// setCurrentItem can fire onPageSelected, which already calls selectTab. The second call
		// below then finds the pages created and moveCursor returns early, so nothing loads or
		// animates twice.
		viewPager.setCurrentItem(index);
		selectTab(tabId);
	}
	
	public void bindView(Context context, View view) {
		super.attachContext(context);

		PrefsUtil.putCommunityValue(context, "");
		
		rootView = view;
		communityTitleBar = rootView.findViewById(R.id.community_title_bar);
		communityTitleBar.setVisibility(View.GONE);
		communityTitleText = rootView.findViewById(R.id.community_title_text);
		communityTitleText.setText(AppConfig.getCommunityTitle(mContext));
		
		readTab = rootView.findViewById(R.id.read);
		readTab.setOnClickListener(this);
		
		lifeTab = rootView.findViewById(R.id.life);
		lifeTab.setOnClickListener(this);
		
		resourceTab = rootView.findViewById(R.id.resource);
		resourceTab.setOnClickListener(this);
		
		
		// Must come before setupCursor, which divides the screen width by the tabCount set here.
		updateTabVisibility();

		cursor = rootView.findViewById(R.id.community_cursor);
		setupCursor();
		viewPager = rootView.findViewById(R.id.fling_view);
		setupPager();
		
		// The stored home tab is an index where 0, 1 and 2 map to read, life and resource; any
		// other value passes through unchanged as a view id, and switchTab falls back to pager
		// index 0.
		int homePage = AppConfig.getHomeTab(mContext);
		int tabId = homePage;
		switch (homePage) {
		case 0:
			tabId = R.id.read;
			break;
		case 1:
			tabId = R.id.life;
			break;
		case 2:
			tabId = R.id.resource;
			break;
		}
		switchTab(tabId);

		// Registration lets the hub call applyTheme when the theme changes; unregisterTheme drops
		// this registration.
		themeManager.getMediator().register(this);

		applyTheme();
	}

	@Override
	public void applyTheme() {//皮肤设置
		super.applyTheme();

		// Colours are read from the theme hub by key, so each applyTheme call recolours the title
		// bar to the current theme.
		communityTitleBar.setBackgroundColor(this.themeManager.getColor(mContext, "titlebar_back"));
		
		communityTitleText.setTextColor(this.themeManager.getColor(mContext, "titlebar_title_text"));
	}

	public void unregisterTheme() {
		themeManager.getMediator().unregister(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.read:
			// A click on the already selected tab is ignored; super.onClick below still runs for
			// every click, which handles the back button.
			if (selectedTab != R.id.read) {
				switchTab(R.id.read);
			}
			break;
		case R.id.life:
			if (selectedTab != R.id.life) {
				switchTab(R.id.life);
			}
			break;
		case R.id.resource:
			if (selectedTab != R.id.resource) {
				switchTab(R.id.resource);
			}
			break;
		}

		super.onClick(view);
	}
}

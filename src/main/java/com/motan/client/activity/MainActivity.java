package com.motan.client.activity;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.motan.client.activity3256.R;

import unnamed.AppConfig;
import unnamed.CommunityPage;
import unnamed.GuidePagerAdapter;
import unnamed.HomeFragment;

/**
 * The main screen: a pager of the tab pages (home, forums, community, me) over a bottom tab bar.
 */
public class MainActivity extends Activity implements View.OnClickListener {
	ViewPager viewPager;
	final List<View> pages = new ArrayList<View>();
	final List<View> tabs = new ArrayList<View>();
	final CommunityPage communityPage = new CommunityPage();
	HomeFragment homeFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		viewPager = (ViewPager) findViewById(R.id.main_viewpager);
		for (int id : new int[] { R.id.main_tab_home, R.id.main_tab_forum, R.id.main_tab_community,
				R.id.main_tab_me }) {
			View tab = findViewById(id);
			tab.setOnClickListener(this);
			tabs.add(tab);
		}
		View home = getLayoutInflater().inflate(R.layout.main_home, null);
		pages.add(home);
		homeFragment = new HomeFragment();
		homeFragment.initView(this, viewPager, home);
		pages.add(View.inflate(this, R.layout.community_layout, null));
		communityPage.bindView(this, pages.get(pages.size() - 1));
		viewPager.setAdapter(new GuidePagerAdapter(pages));
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		selectTab(0);
	}

	@Override
	protected void onDestroy() {
		communityPage.unregisterTheme();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (AppConfig.imEnabled) {
			homeFragment.updateUnreadMark();
		}
	}

	void selectTab(int position) {
		for (int i = 0; i < tabs.size(); i++) {
			tabs.get(i).setSelected(i == position);
		}
	}

	@Override
	public void onClick(View v) {
		int position = tabs.indexOf(v);
		if (position >= 0 && position < pages.size()) {
			viewPager.setCurrentItem(position);
		}
	}
}

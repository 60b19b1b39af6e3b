/*
 * Builds the main screen from four pages in a ViewPager and four tab views. A tab's index in tabs
 * matches its page's index in pages, so taps and swipes both go through the same position. The
 * forum page loads its list the first time it is shown. onResume refreshes the user info and, with
 * a stored token, asks for notice counts that NoticeHandler passes to the person centre. Activity
 * results and back presses go to the person centre and the forum page.
 */
package com.motan.client.activity;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.motan.client.activity3256.R;

import unnamed.AppConfig;
import unnamed.PrefsUtil;
import unnamed.CommunityPage;
import unnamed.ForumListFragment;
import unnamed.GuidePagerAdapter;
import unnamed.HomeFragment;
import unnamed.NoticeLoader;
import unnamed.PersonCenterView;

/**
 * The main screen: a pager of the tab pages (home, forums, community, me) over a bottom tab bar.
 */
public class MainActivity extends Activity implements View.OnClickListener,
		PersonCenterView.UnreadListener {
	ViewPager viewPager;
	/**
	 * pages and tabs keep the same order: home, forum, community, me. selectTab and onClick rely
	 * on the indexes matching.
	 */
	final List<View> pages = new ArrayList<View>();
	final List<View> tabs = new ArrayList<View>();
	final CommunityPage communityPage = new CommunityPage();
	HomeFragment homeFragment;
	public PersonCenterView personView;
	final NoticeHandler noticeHandler = new NoticeHandler(this);
	final ForumListFragment forumPage = new ForumListFragment();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		viewPager = findViewById(R.id.main_viewpager);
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
		pages.add(getLayoutInflater().inflate(R.layout.forum_list, null));
		forumPage.initView(this, pages.get(pages.size() - 1));
		pages.add(View.inflate(this, R.layout.community_layout, null));
		communityPage.bindView(this, pages.get(pages.size() - 1));
		pages.add(getLayoutInflater().inflate(R.layout.main_person_center, null));
		// pages.get(3) is the person-centre page added just above. The activity passes itself as
		// the UnreadListener that sets the dot on tabs.get(3).
		personView = new PersonCenterView(this, pages.get(3), this);
		viewPager.setAdapter(new GuidePagerAdapter(pages));
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
				// A last load time of 0 means the forum list has never loaded. So the first visit
				// to page 1 loads it, and later visits keep what is there.
				if (position == 1 && forumPage.getLastLoadTime() == 0) {
					forumPage.loadForums();
				}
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
			personView.updateUnreadMark();
		}
		personView.refreshUserInfo();
		// An empty token means no one is logged in, so no notice counts are requested.
		if (!"".equals(PrefsUtil.getToken(this))) {
			NoticeLoader.load(noticeHandler);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		personView.handleActivityResult(resultCode, requestCode, data, null);
		forumPage.handleActivityResult(requestCode, resultCode, data);
	}

	/** The dot on the "me" tab: new replies or messages. */
	@Override
	public void onUnreadChanged(boolean hasNewUnreadMsg) {
		((TextView) tabs.get(3)).setCompoundDrawablesWithIntrinsicBounds(0, 0,
				hasNewUnreadMsg ? R.drawable.person_red_dot : 0, 0);
	}

	@Override
	public void onBackPressed() {
		// Back first closes the forum search bar when it is open on page 1. Only when it is not
		// open does back leave the activity.
		if (viewPager.getCurrentItem() == 1 && forumPage.isSearchVisible()) {
			forumPage.hideSearchBar();
			return;
		}
		super.onBackPressed();
	}

	void selectTab(int position) {
		for (int i = 0; i < tabs.size(); i++) {
			tabs.get(i).setSelected(i == position);
		}
	}

	@Override
	public void onClick(View v) {
		// indexOf gives -1 for a view that is not in tabs, and the range check ignores it.
		int position = tabs.indexOf(v);
		if (position >= 0 && position < pages.size()) {
			viewPager.setCurrentItem(position);
		}
	}
}

/*
 * Chooses the first screen. When the guide_shown preference is empty, it stores "yes" and shows
 * the guide. Otherwise it puts the bundled cover bitmap into BitmapCache and shows the cover.
 * onDestroy releases whichever of the two was built.
 */
package com.motan.client.activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.motan.client.activity3256.R;

import unnamed.BitmapCache;
import unnamed.PrefsUtil;
import unnamed.CoverPage;
import unnamed.GuideFragment;

/**
 * 启动页：第一次运行显示引导页，之后显示封面，两者都进入MainActivity
 */
public class StartActivity extends Activity {
	private static final String GUIDE_SHOWN = "guide_shown";
	private GuideFragment guide;
	private CoverPage cover;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (PrefsUtil.getString(this, GUIDE_SHOWN).length() == 0) {
			// The flag is stored before the guide is built, so the guide appears only on the first
			// run even if it is left early.
			PrefsUtil.putString(this, GUIDE_SHOWN, "yes");
			guide = new GuideFragment(this);
			guide.initViews();
		} else {
			// 封面图：随包的默认封面
			BitmapCache.getInstance().setCoverBitmap(
					BitmapFactory.decodeResource(getResources(), R.drawable.start_cover));
			cover = new CoverPage();
			cover.attachContext(this);
			cover.loadCover();
		}
	}

	@Override
	protected void onDestroy() {
		if (guide != null) {
			guide.unregister();
		}
		if (cover != null) {
			cover.releaseCover();
		}
		super.onDestroy();
	}
}

/*
 * Shows a three-page intro in a ViewPager that replaces the activity's content. Tapping the view
 * on the last page launches MainActivity, and reaching that page shows a toast hinting to tap.
 * initViews registers for theme changes and applies the theme; unregister removes the registration
 * through themeManager's mediator.
 */
package unnamed;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.motan.client.activity.MainActivity;
import com.motan.client.activity3256.R;

import java.util.ArrayList;

public class GuideFragment extends BasePage {

	public GuideFragment(Context context) {
		super.attachContext(context);
	}

	public void initViews() {
		LayoutInflater inflater = LayoutInflater.from(context);
		ArrayList<View> pageList = new ArrayList<View>();
		// Pages are inflated without a parent and handed to GuidePagerAdapter in display order.
		pageList.add(inflater.inflate(R.layout.motan_lib_guide_1, null));
		pageList.add(inflater.inflate(R.layout.motan_lib_guide_2, null));
		View endTip = inflater.inflate(R.layout.motan_lib_guide_3, null);
		pageList.add(endTip);
		// Only the last page gets the click listener, so only it can leave the guide.
		endTip.findViewById(R.id.guide_view_3).setOnClickListener(this);
		ViewGroup viewGroup = (ViewGroup) inflater.inflate(
				R.layout.motan_lib_guide, null);
		ViewPager viewPager = viewGroup
				.findViewById(R.id.guide_view);

		activity.setContentView(viewGroup);
		viewPager.setAdapter(new GuidePagerAdapter(pageList));
		viewPager.setOnPageChangeListener(new GuidePageListener());
		// Registers for theme changes, then applies the current theme once.
		ObserverHub.getInstance(context).getMediator().register(this);
		applyTheme();

	}

	public void unregister() {
		themeManager.getMediator().unregister(this);
	}

	@Override
	public void onClick(View v) {
		// The base class sees every click before the guide-specific checks run.
		super.onClick(v);
		if(v.getId() == R.id.guide_view_3){
			launchActivity(context, MainActivity.class);
		}
		if(v.getId() == R.id.guide_left){
			activity.onBackPressed();
		}
	}

	class GuidePageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int pageIndex) {
			switch (pageIndex) {
			// Index 2 is the last page, the one holding guide_view_3.
			case 2:
				Toast.makeText(context, R.string.motan_lib_click_to_home, Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	}
}

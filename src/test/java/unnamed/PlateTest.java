package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.motan.client.activity.PlateSubActivity;
import com.motan.client.activity.PlateThemeActivity;
import com.motan.client.activity3256.R;
import com.motan.client.bean.PostsDataBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** The sub-forum and thread-type pages, opened with the extras the thread list passes. */
public class PlateTest extends AppTest {
	private Intent extras(Class<?> page, String fid) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("fid", fid);
		PostsDataBean data = JsonUtil.fromJson(HttpUtil.post("forumThreads", params)
				.getJSONObject("data").toString(), PostsDataBean.class);
		return new Intent(RuntimeEnvironment.getApplication(), page).putExtra("title", "灌水乐园")
				.putExtra("plateSub", data.getSubforumlist().toString())
				.putExtra("themelist", data.getThreadtypes().toString())
				.putExtra("plateTheme", data.getThreadtypes().toString());
	}

	static android.view.View pop() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	@Test
	public void subForumTapReturnsItsFid() throws Exception {
		Activity a = Robolectric.buildActivity(PlateSubActivity.class, extras(PlateSubActivity.class, "2")).setup().get();
		ListView list = a.findViewById(R.id.plate_sub_list);
		assertEquals(2, list.getAdapter().getCount());
		shadowOf(list).performItemClick(0);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("21", shadowOf(a).getResultIntent().getStringExtra("fid"));
		assertEquals("新人报到", shadowOf(a).getResultIntent().getStringExtra("title"));
	}

	@Test
	public void subForumPopupGoesBackToListOrOpensThemes() throws Exception {
		Activity a = Robolectric.buildActivity(PlateSubActivity.class, extras(PlateSubActivity.class, "2")).setup().get();
		a.findViewById(R.id.title_image).performClick();
		pop().findViewById(R.id.plate_sub_theme_list).performClick();
		Intent themes = shadowOf(a).getNextStartedActivity();
		assertEquals(PlateThemeActivity.class.getName(), themes.getComponent().getClassName());
		a.findViewById(R.id.title_image).performClick();
		pop().findViewById(R.id.plate_sub_forum_list).performClick();
		assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("tolist", false));
		assertTrue(a.isFinishing());
	}

	@Test
	public void themeTilesShowCountsAndReturnTypeid() throws Exception {
		Activity a = Robolectric.buildActivity(PlateThemeActivity.class, extras(PlateThemeActivity.class, "2")).setup().get();
		ViewGroup tiles = a.findViewById(R.id.autobr_linearlayout);
		assertEquals(4, tiles.getChildCount());
		assertEquals("求助", ((TextView) tiles.getChildAt(2).findViewById(R.id.plate_theme_title)).getText().toString());
		assertEquals("15", ((TextView) tiles.getChildAt(2).findViewById(R.id.plate_theme_todaypost)).getText().toString());
		tiles.getChildAt(2).performClick();
		assertEquals("2", shadowOf(a).getResultIntent().getStringExtra("typeid"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void forumWithoutTypesRefusesThemePage() throws Exception {
		Activity a = Robolectric.buildActivity(PlateSubActivity.class, extras(PlateSubActivity.class, "1")).setup().get();
		a.findViewById(R.id.title_image).performClick();
		pop().findViewById(R.id.plate_sub_theme_list).performClick();
		assertEquals("该版块暂无主题分类", ShadowToast.getTextOfLatestToast());
	}
}

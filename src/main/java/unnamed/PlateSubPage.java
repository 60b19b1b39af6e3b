/*
 * Shows a list of sub-boards inside an activity and reports the user's choice back to the caller
 * as the activity result. Tapping a row returns that row's title and fid and closes the activity.
 * Tapping the title opens a popup with two choices. One returns a "tolist" flag. The other
 * launches PlateThemeActivity with request code 204 and passes its OK result straight through to
 * this activity's caller. init must run first, because it sets the content view, inflater, list
 * and title views that every other method uses.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.motan.client.activity.PlateThemeActivity;
import com.motan.client.activity3256.R;
import com.motan.client.bean.HomeChildren;
import com.motan.client.bean.ThreadType;

import java.util.List;

public class PlateSubPage extends BasePage implements AdapterView.OnItemClickListener {
	private ListView listView = null;
	private List<HomeChildren> homeChildren = null;
	private List<ThreadType> threadTypes = null;
	private LayoutInflater inflater = null;
	private PopupWindow listChoicePopup = null;
	private String title = null;
	private TextView titleImage = null;

	/**
	 * 显示悬浮窗口.
	 */
	private void showPopupWindow() {
		// A new popup view is inflated on each call, and both of its choices route their clicks to
		// this page's onClick.
		View view = inflater.inflate(R.layout.plate_sub_inside_pop_window,
				null);
		view.findViewById(R.id.plate_sub_forum_list).setOnClickListener(this);
		view.findViewById(R.id.plate_sub_theme_list).setOnClickListener(this);

		// The popup is focusable, so it takes touch and key input while shown. The empty
		// BitmapDrawable background is what lets PopupWindow close on outside touches and the back
		// key on older platform versions.
		listChoicePopup = new PopupWindow(view, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		listChoicePopup.setBackgroundDrawable(new BitmapDrawable());

		// 把窗体放在title的下面,x轴居中,y往下一点;
		listChoicePopup.showAtLocation(
				(View) activity.findViewById(R.id.title_bar),
				Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0,
				(int) context.getResources().getDimension(
						R.dimen.popup_padding_top));

		listChoicePopup.update();
	}

	/**
	 * Only request 204 with RESULT_OK is acted on. The theme page's result intent (title and
	 * typeid) is handed on unchanged to this activity's caller, and then the page closes.
	 * Cancelled results and other request codes leave the page open.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 204) {
				activity.setResult(Activity.RESULT_OK, data);
				activity.finish();
				goBack();
			}
		}
	}

	public void init(Context context, String title,
			List<HomeChildren> childrens, List<ThreadType> threadtypes) {
		super.attachContext(context);

		activity.setContentView(R.layout.plate_sub_activity);
		homeChildren = childrens;
		threadTypes = threadtypes;
		this.title = title;
		inflater = LayoutInflater.from(context);

		titleBar = activity.findViewById(R.id.title_bar);
		leftButton = activity.findViewById(R.id.btn_left);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setBackgroundResource(R.drawable.barbut_selector);
		leftButton.setOnClickListener(this);
		titleImage = activity.findViewById(R.id.title_image);
		titleImage.setVisibility(View.VISIBLE);
		titleImage.setText(title);
		titleImage.setOnClickListener(this);

		listView = activity.findViewById(R.id.plate_sub_list);
		listView.setOnItemClickListener(this);

		// applyTheme is inherited and runs only after the inherited titleBar and leftButton fields
		// have been assigned above.
		applyTheme();

		loadList(childrens);
	}

	/**
	 * 加载板块列表(子版块).
	 */
	public void loadList(List<HomeChildren> childrens) {
		// A null list is skipped, as is one whose toString is empty or "null". An empty list
		// prints "[]", so it still gets an adapter and simply shows no rows.
		if (childrens != null && !"".equals(childrens.toString())
				&& !"null".equals(childrens.toString())) {
			HomeChildrenAdapter adapter = new HomeChildrenAdapter(context,
					childrens);
			listView.setAdapter(adapter);
		}
	}

	@Override
	public void onClick(View v) {
		// super.onClick runs first for every view, so any handling BasePage has, such as for the
		// left button registered in init, still happens.
		super.onClick(v);

		switch (v.getId()) {
		case R.id.plate_sub_forum_list: {
			listChoicePopup.dismiss();
			// 转到社区子版列表
			Intent intent = new Intent();
			intent.putExtra("tolist", true);
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
			goBack();
		}
			break;

		case R.id.plate_sub_theme_list: {
			listChoicePopup.dismiss();
			// to theme list
			Intent intent = new Intent(context, PlateThemeActivity.class);

			Bundle bundle = new Bundle();

			// The theme page opens only when there are at least two thread types. With exactly one
			// type, or with none, a toast is shown instead. The types travel as a single toString
			// string under "plateTheme", and the title goes as a separate extra.
			if (threadTypes.size() > 1) {
				intent.putExtra("title", title);
				bundle.putString("plateTheme", threadTypes.toString());
				intent.putExtras(bundle);

				activity.startActivityForResult(intent, 204);

				playForwardAnimation();
			} else {
				showShortToast(R.string.no_plate_theme);
			}

		}
			break;
		case R.id.title_image: {
			showPopupWindow();
		}
			break;
		default:
			break;
		}
	}

	/**
	 * The row position is used directly as an index into homeChildren, since this list adds no
	 * header rows that would shift it.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.putExtra("title", homeChildren.get(position).getTitle());
		intent.putExtra("fid", homeChildren.get(position).getFid());

		activity.setResult(Activity.RESULT_OK, intent);

		activity.finish();

		playBackAnimation();
	}

}

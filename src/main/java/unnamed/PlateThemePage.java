/*
 * Fills a wrapping container with one tappable row per thread type, each showing the HTML-stripped
 * title and its count. Tapping a row returns that type's title and typeid as the activity result
 * and closes the activity. Each row's view id is set to its list index, and onClick reads that id
 * back to find the chosen type. init must run before addTypeViews, because it sets the inflater
 * and the container.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.motan.client.activity3256.R;
import com.motan.client.bean.ThreadType;
import com.motan.client.view.AutoBrLayout;

import java.util.List;

public class PlateThemePage extends BasePage {

	private AutoBrLayout typeContainer = null;// 为了自动换行
	private List<ThreadType> threadTypes = null;
	private LayoutInflater inflater = null;

	public void init(Context context, String title, List<ThreadType> types) {
		super.attachContext(context);

		activity.setContentView(R.layout.plate_theme_activity);
		threadTypes = types;
		inflater = LayoutInflater.from(context);

		titleBar = activity.findViewById(R.id.title_bar);
		leftButton = activity.findViewById(R.id.btn_left);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setBackgroundResource(R.drawable.barbut_selector);
		leftButton.setOnClickListener(this);
		titleText = activity.findViewById(R.id.title_text);
		titleText.setText(title);

		typeContainer = activity
				.findViewById(R.id.autobr_linearlayout);

		applyTheme();

		addTypeViews(types);
	}

	/**
	 * 加载主题分类列表.
	 */
	public void addTypeViews(List<ThreadType> types) {
		// A null list is skipped, as is one whose toString is empty or "null". An empty list
		// ("[]") passes the check but adds no rows.
		if (types != null && !"".equals(types.toString())
				&& !"null".equals(types.toString())) {
			for (int i = 0; i < types.size(); i++) {
				View view = inflater.inflate(R.layout.plate_theme_item, null);
				// The view id carries the row's index. For example, the third row gets id 2, and
				// clicking it makes onClick read threadTypes.get(2).
				view.setId(i);

				((TextView) view.findViewById(R.id.plate_theme_title))
						.setText(Html.fromHtml(types.get(i).getTitle())
								.toString());

				((TextView) view.findViewById(R.id.plate_theme_todaypost))
						.setText(types.get(i).getNums());

				view.setOnClickListener(this);

				typeContainer.addView(view);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only the left button is delegated to BasePage; every other click is treated as a type
		// row whose id is an index.
		if (v.getId() == R.id.btn_left) {
			super.onClick(v);
		} else {
			int index = v.getId();

			Intent intent = new Intent();
			// The raw title is returned, not the HTML-stripped text that the row displays.
			intent.putExtra("title", threadTypes.get(index).getTitle());
			intent.putExtra("typeid", threadTypes.get(index).getTypeid());

			activity.setResult(Activity.RESULT_OK, intent);

			activity.finish();

			goBack();
		}

	}
}

package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * BaseActivityView with the names its pages read: the context, the activity and the title bar.
 */
public class BasePage extends BaseActivityView {
	public Context context;
	public Activity activity;
	public View titleBar;
	public ImageView leftButton;
	public TextView titleText;
	public View topView;

	@Override
	public void attachContext(Context context) {
		super.attachContext(context);
		this.context = context;
		this.activity = (Activity) context;
	}

	/** The forward transition, after a start. */
	public void afterStartActivity() {
		playForwardAnimation();
	}
}

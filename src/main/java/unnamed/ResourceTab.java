package unnamed;

import android.content.Context;
import android.view.View;

/** The resource tab: the resources list; a tap opens the resource's link. */
public class ResourceTab extends LifeTab {
	@Override
	public void init(Context context, View view) {
		super.init(context, view);
		route = "resources";
		adapter.detailActivity = null;
	}
}

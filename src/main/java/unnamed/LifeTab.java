/*
 * Builds on BasePage: init wires the load view and list into a WxdyAdapter, and loadData starts a
 * CommunityLoader whose answers go to LifeListHandler. init must run before loadData, since it
 * sets the context and the adapter the handler fills.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.motan.client.activity.DealsDetailActivity;
import com.motan.client.activity3256.R;

/** The life tab: the deals list; a tap opens the deal's page. */
public class LifeTab extends BasePage {
	WxdyAdapter adapter;
	/**
	 * loadData copies this into each new loader, so changing it changes what the next load asks
	 * for.
	 */
	String route = "deals";

	public void init(Context context, View view) {
		attachContext(context);
		loadLayout = view.findViewById(R.id.load_layout);
		loadProgress = view.findViewById(R.id.load_pb);
		loadText = view.findViewById(R.id.load_tv);
		loadLayout.setOnClickListener(this);
		// Starts with no items; LifeListHandler sets them on success.
		adapter = new WxdyAdapter(context, null, view.findViewById(R.id.community_list));
		adapter.listView.setAdapter(adapter);
		adapter.detailActivity = DealsDetailActivity.class;
	}

	public void loadData() {
		CommunityLoader loader = new CommunityLoader(context);
		loader.route = route;
		loader.setHandler(new LifeListHandler(this));
	}

	@Override
	public void onClick(View view) {
		// A tap on the load view starts another load, and every click still reaches BasePage
		// afterwards.
		if (view.getId() == R.id.load_layout) {
			loadData();
		}
		super.onClick(view);
	}
}

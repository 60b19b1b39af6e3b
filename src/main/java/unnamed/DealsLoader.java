/*
 * Fetches one deal through CommunityLoader's "deal" route.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

/** Loads one deal's detail (a PlazaContentBean's JSON). */
class DealsLoader extends CommunityLoader {
	DealsLoader(Context context) {
		super(context);
		route = "deal";
	}

	/**
	 * Stores the handler and id but starts nothing, so load must run afterwards.
	 */
	void init(Handler handler, String id) {
		this.handler = handler;
		params.put("id", id);
	}

	/**
	 * The id is replaced before setHandler sends message 1 and starts the thread, so a refresh can
	 * ask for a different deal.
	 */
	void load(String id) {
		params.put("id", id);
		setHandler(handler);
	}
}

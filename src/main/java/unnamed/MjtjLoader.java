package unnamed;

import android.content.Context;

/** Loads the plaza banner's pictures (the picture sections' covers) as an AdListBean's JSON. */
class MjtjLoader extends CommunityLoader {
	private static final MjtjLoader instance = new MjtjLoader();

	private MjtjLoader() {
		super(null);
		route = "plaza_ads";
	}

	static MjtjLoader getInstance() {
		return instance;
	}

	void attach(Context context) {
		this.context = context;
	}
}

package unnamed;

import android.content.Context;
import android.os.Handler;

/** Loads one page of jokes, from the given joke backwards: data {page, totalPage, list}. */
class JokeLoader extends CommunityLoader {
	JokeLoader(Context context) {
		super(context);
		route = "jokes";
	}

	void loadJokes(Handler handler, int page, String jokeId) {
		params.put("page", String.valueOf(page));
		params.put("id", jokeId == null ? "" : jokeId);
		setHandler(handler);
	}
}

package unnamed;

import android.os.Handler;
import android.os.Message;

import com.google.gson.reflect.TypeToken;
import com.motan.client.bean.JokeDetailBean;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** The first page of jokes fills the list; nothing or a failure leaves the load view to retry. */
class JokeFirstPageHandler extends Handler {
	final JokeFragment fragment;

	JokeFirstPageHandler(JokeFragment fragment) {
		this.fragment = fragment;
	}

	/** Takes the page numbers of the answer {page, totalPage, list} and returns its jokes. */
	static List<JokeDetailBean> readPage(JokeFragment fragment, String json) {
		try {
			JSONObject page = new JSONObject(json);
			fragment.currentPage = page.getInt("page");
			fragment.totalPages = page.getInt("totalPage");
			return JsonUtil.fromJson(page.getString("list"), new TypeToken<List<JokeDetailBean>>() {}.getType());
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			fragment.showLoading();
			break;
		case 4:
			fragment.jokes = readPage(fragment, (String) msg.obj);
			fragment.jokeAdapter = new JokeAdapter(fragment.context, fragment.jokes);
			fragment.jokeList.setAdapter(fragment.jokeAdapter);
			fragment.hideLoading();
			break;
		case 5:
			fragment.showNoData();
			break;
		case 2:
			fragment.showLoadError();
			break;
		}
	}
}

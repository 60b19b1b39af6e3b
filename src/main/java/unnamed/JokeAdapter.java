/*
 * Binds each joke row on the shared community_item layout: RowsAdapter calls fill per row, which
 * puts the joke's content, parsed as HTML, into the title view and its dateline into the info
 * view.
 */
package unnamed;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.motan.client.activity3256.R;
import com.motan.client.bean.JokeDetailBean;

import java.util.List;

/** The jokes list: each joke's text and date. */
class JokeAdapter extends RowsAdapter<JokeDetailBean> {
	JokeAdapter(Context context, List<JokeDetailBean> jokes) {
		super(context, jokes, R.layout.community_item);
	}

	@Override
	protected void fill(View view, JokeDetailBean joke) {
		((TextView) view.findViewById(R.id.item_title)).setText(Html.fromHtml(joke.getContent()));
		((TextView) view.findViewById(R.id.item_info)).setText(joke.getDateline());
	}
}

package unnamed;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.motan.client.activity3256.R;
import com.motan.client.bean.JokeDetailBean;

import java.util.List;

/** The jokes list: each joke's text and date. */
class JokeAdapter extends BaseAdapter {
	final Context context;
	final List<JokeDetailBean> jokes;

	JokeAdapter(Context context, List<JokeDetailBean> jokes) {
		this.context = context;
		this.jokes = jokes;
	}

	@Override
	public int getCount() {
		return jokes.size();
	}

	@Override
	public Object getItem(int position) {
		return jokes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.community_item, parent, false);
		}
		((TextView) view.findViewById(R.id.item_title)).setText(Html.fromHtml(jokes.get(position).getContent()));
		((TextView) view.findViewById(R.id.item_info)).setText(jokes.get(position).getDateline());
		return view;
	}
}

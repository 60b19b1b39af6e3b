/*
 * Fills a ListView with subscription entries and handles their taps, because the constructor
 * registers the adapter as the list's item-click listener. Each row is bound from the entry's
 * content bean, and that bean's read flag picks the title colour. A tap opens detailActivity with
 * the entry's id or, when that is null, the entry's source URL. Only the URL path records the read
 * in CacheStore and redraws.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.motan.client.activity3256.R;
import com.motan.client.bean.CacheBean;
import com.motan.client.bean.PlazaContentBean;
import com.motan.client.bean.WeiXinDyItem;

import java.util.List;

/**
 * Community list entries (title, summary or else date); read ones are grey. A tap opens the entry's
 * detail activity when one is set (extra "dealId"), else its link, and marks it read.
 */
class WxdyAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	final Context context;
	final ListView listView;
	List<WeiXinDyItem> items;
	/**
	 * Null unless set from outside. When set, taps open that screen and the entry is not marked
	 * read.
	 */
	Class<?> detailActivity;

	WxdyAdapter(Context context, List<WeiXinDyItem> items, ListView listView) {
		this.context = context;
		this.items = items;
		this.listView = listView;
		listView.setOnItemClickListener(this);
	}

	void setItems(List<WeiXinDyItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position).getContent();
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
		PlazaContentBean c = (PlazaContentBean) getItem(position);
		TextView title = view.findViewById(R.id.item_title);
		title.setText(c.getTitle());
		title.setTextColor(context.getResources().getColor(
				c.getIsRead() ? R.color.post_title_click : R.color.text_main));
		TextView info = view.findViewById(R.id.item_info);
		// The date is shown only when the summary is null, not when it is empty.
		info.setText(c.getSummary() != null ? c.getSummary() : c.getDateline());
		return view;
	}

	/**
	 * ListView positions include header rows, so the header count is subtracted first: with one
	 * header, a tap at position 1 is entry 0. Taps on headers or footers fall outside the range
	 * and do nothing. The context must be an Activity, because it is cast to one to start the
	 * intent.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		position -= listView.getHeaderViewsCount();
		if (position < 0 || position >= getCount()) {
			return;
		}
		PlazaContentBean c = (PlazaContentBean) getItem(position);
		Intent intent;
		if (detailActivity != null) {
			intent = new Intent(context, detailActivity).putExtra("dealId", c.getId());
		} else {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(c.getSourceurl()));
			CacheBean read = new CacheBean();
			read.setCid(c.getSourceurl());
			read.setJsonData(c.getTitle());
			read.setCacheTime(String.valueOf(System.currentTimeMillis()));
			read.setType("read_dy");
			// The record is keyed by the URL and holds the title, the time in milliseconds and the
			// type read_dy. Setting the flag and notifying repaints the title in the read colour
			// straight away.
			CacheStore.save(context, read);
			c.setIsRead(true);
			notifyDataSetChanged();
		}
		((Activity) context).startActivity(intent);
	}
}

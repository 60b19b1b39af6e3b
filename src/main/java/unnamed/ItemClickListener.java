package unnamed;

import android.view.View;
import android.widget.AdapterView;

/** A tap on the banner: as a tap on the picture section, which opens its image list. */
class ItemClickListener implements AdapterView.OnItemClickListener {
	final PlazaFragment fragment;

	ItemClickListener(PlazaFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		fragment.mjtjView.performClick();
	}
}

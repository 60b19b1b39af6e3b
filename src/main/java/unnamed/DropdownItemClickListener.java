package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

/**
 * Row clicks of DropdownPopup.showDropdownSelectable: closes its window, then hands the position
 * to the callback.
 */
class DropdownItemClickListener implements AdapterView.OnItemClickListener {
    final PopupWindow pop;
    final DropdownPopup.OnMenuItemSelectedListener callback;

    DropdownItemClickListener(PopupWindow pop, DropdownPopup.OnMenuItemSelectedListener callback) {
        this.pop = pop;
        this.callback = callback;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        pop.dismiss();
        callback.onItemSelected(position);
    }
}

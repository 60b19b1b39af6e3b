package unnamed;

import android.view.View;
import android.widget.AdapterView;

/**
 * Row clicks of DropdownPopup.showDropdown: hands the position to the callback, then closes the
 * window.
 */
class MenuItemClickListener implements AdapterView.OnItemClickListener {
    final DropdownPopup.OnMenuItemSelectedListener callback;

    MenuItemClickListener(DropdownPopup.OnMenuItemSelectedListener callback) {
        this.callback = callback;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        callback.onItemSelected(position);
        if (DropdownPopup.popupWindow != null) {
            DropdownPopup.popupWindow.dismiss();
        }
    }
}

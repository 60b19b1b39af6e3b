/*
 * Builds two kinds of dropdown menus in a PopupWindow anchored below a view. showDropdown fills a
 * narrow ListView with plain TextViews from TextMenuAdapter, and each row's own click listener
 * reports the position and then closes the popup through the shared static field.
 * showDropdownSelectable builds a wider list whose SelectableMenuAdapter marks one row with an
 * icon. It hands its popup to its item click listener instead of keeping it in the field.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.motan.client.activity3256.R;

import java.util.List;

/**
 * Provide two type of dropdown list. one is normal, the other is item selectable.
 */

public class DropdownPopup {

    /**
     * Used for listening item selected event.
     */
    public interface OnMenuItemSelectedListener {
        public void onItemSelected(int position);
    }

    /**
     * Holds only the popup from the latest showDropdown call, and each call replaces it, so
     * dismissPopup can close only that latest one. showDropdownSelectable never stores its popup
     * here.
     */
    public static PopupWindow popupWindow = null;

    /**
     * Show normal dropdown list.
     */
    public static void showDropdown(Context context, View parentView,
            List<String> list, OnMenuItemSelectedListener callback) {
        // 50dp converted to pixels: at a density of 2.0 this is 100 px, so the popup is 120 px
        // wide.
        int itemWidth = (int) (50 * context.getResources().getDisplayMetrics().density);
        popupWindow = new PopupWindow(context);
        popupWindow.setWidth(itemWidth + 20);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        ListView listView = new ListView(context);
        listView.setPadding(0, 10, 10, 0);
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        // An empty BitmapDrawable draws nothing, so with a divider height of 20 the rows are
        // separated by 20 px of transparent space.
        listView.setDivider(new BitmapDrawable());
        listView.setDividerHeight(20);
        listView.setBackgroundColor(Color.TRANSPARENT);
        listView.setAdapter(new TextMenuAdapter(context, list, callback));
        listView.setOnItemClickListener(new MenuItemClickListener(callback));
        popupWindow.setContentView(listView);
        // An empty background drawable, together with focusable true, lets the popup take focus
        // and close on the back key without drawing anything behind the list.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.update();
        popupWindow.showAsDropDown(parentView);
    }

    /**
     * Normal dropdown menu list item adapter.
     */
    public static class TextMenuAdapter extends BaseAdapter {

        List<String> items = null;
        int itemHeight = 0;
        int itemWidth = 0;
        Context context = null;
        OnMenuItemSelectedListener callback = null;

        /**
         * Row size is fixed in dp at 50 wide and 40 tall, so a density of 1.5 gives 75 by 60 px
         * rows. The callback is passed on to every row's click listener.
         */
        public TextMenuAdapter(Context context, List<String> items, OnMenuItemSelectedListener callback) {
            this.context = context;
            this.items = items;
            this.callback = callback;
            this.itemWidth = (int) (50 * context.getResources().getDisplayMetrics().density);
            this.itemHeight = (int) (40 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh TextView is made on every call and convertView is ignored, so each row's
            // click listener is always bound to the position it shows.
            TextView textView = new TextView(context);
            textView.setBackgroundResource(R.drawable.common_btn_more_selector);
            textView.setText(items.get(position));
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.WHITE);
            textView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));
            textView.setOnClickListener(new ItemSelectClickListener(callback, position));
            return textView;
        }

    }

    /**
     * Does nothing if showDropdown has never been called.
     */
    private static void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Normal dropdown menu list item click listener.
     */
    static class ItemSelectClickListener implements View.OnClickListener {

        int position = 0;
        OnMenuItemSelectedListener callback = null;

        public ItemSelectClickListener(OnMenuItemSelectedListener callback, int position) {
            this.position = position;
            this.callback = callback;
        }

        @Override
        public void onClick(View v) {
            // The callback runs before the popup is dismissed. The position is the one fixed when
            // the row view was built.
            callback.onItemSelected(position);
            dismissPopup();
        }

    }

    /**
     * Show item selectable dropdown menu list.
     */
    public static void showDropdownSelectable(Context context, View anchorView,
            List<String> list, OnMenuItemSelectedListener callback, int selectedPos) {
        PopupWindow pop = new PopupWindow(context);
        // A third of the screen width in pixels, for example 360 px on a 1080 px wide screen.
        pop.setWidth(context.getResources().getDisplayMetrics().widthPixels / 3);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        ListView listView = new ListView(context);
        listView.setBackgroundResource(R.drawable.common_ic_pulldown);
        listView.setPadding(10, 0, 10, 0);
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        listView.setSelector(R.drawable.pulldown_list_menu_selector);
        listView.setDivider(context.getResources().getDrawable(R.drawable.common_ic_pulldown_line));
        listView.setDividerHeight(2);
        // selectedPos only places the check mark. A new adapter is built on each show, so it is
        // not updated when another row is picked.
        listView.setAdapter(new SelectableMenuAdapter(context, list, selectedPos));
        // The popup goes to the item click listener and not into the static field, so dismissPopup
        // cannot close this one.
        listView.setOnItemClickListener(new DropdownItemClickListener(pop, callback));
        pop.setContentView(listView);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(false);
        pop.update();
        pop.showAsDropDown(anchorView, 0, 0);
    }

    /**
     * Item selectable dropdown menu list item adapter.
     */
    public static class SelectableMenuAdapter extends BaseAdapter {

        List<String> items = null;
        Context context;
        /**
         * Row whose mark icon is shown; -1, or any value outside 0 to count-1, marks no row.
         */
        private int selectedIndex = -1;

        public SelectableMenuAdapter(Context ctx, List<String> data, int pos) {
            context = ctx;
            items = data;
            selectedIndex = pos;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ItemHolder itemHolder = null;
            // A layout is inflated and its child views are cached in an ItemHolder tag only when
            // no convertView is given. Recycled views reuse that holder, so every view passed back
            // here must have come from this method.
            if (convertView == null) {
                itemHolder = new ItemHolder();
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.popupwindow_list_text_layout, null);
                itemHolder.markIcon = convertView.findViewById(R.id.select_mark_icon);
                itemHolder.nameView = convertView.findViewById(R.id.menu_name);
                convertView.setTag(itemHolder);
            } else {
                itemHolder = (ItemHolder) convertView.getTag();
            }
            // Text and mark visibility are both reset on every call, because a recycled view still
            // shows the values of its last position.
            itemHolder.nameView.setText(items.get(position));
            // set icon visibility
            if (selectedIndex == position) {
                itemHolder.markIcon.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so names stay aligned whether
                // or not a row is marked.
                itemHolder.markIcon.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        /**
         * Child views of one inflated row, stored as that row's tag.
         */
        class ItemHolder {
            TextView nameView;
            ImageView markIcon;
        }

    }

}

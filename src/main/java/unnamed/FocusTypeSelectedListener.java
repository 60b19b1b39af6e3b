package unnamed;

/** A type picked in the home page's dropdown: its first page replaces the list. */
class FocusTypeSelectedListener implements DropdownPopup.OnMenuItemSelectedListener {
	final HomeFragment fragment;

	FocusTypeSelectedListener(HomeFragment homeFragment) {
		fragment = homeFragment;
	}

	@Override
	public void onItemSelected(int id) {
		fragment.currentType = id;
		fragment.currentPage = "1";
		fragment.needReset = true;
		fragment.switchTypeAndRefresh(id);
	}
}

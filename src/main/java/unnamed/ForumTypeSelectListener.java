package unnamed;

/** The title dropdown: 0 all forums, 1 favourite forums. Picking the shown type does nothing. */
class ForumTypeSelectListener implements DropdownPopup.OnMenuItemSelectedListener {
    final ForumListFragment fragment;

    ForumTypeSelectListener(ForumListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(int position) {
        if (position == fragment.forumType) {
            return;
        }
        switch (position) {
        case 0:
            fragment.loadForums();
            break;
        case 1:
            fragment.showFavorites();
            break;
        }
    }
}

package unnamed;

/**
 * 我的收藏: the threads and forums the user collected; a tap opens the thread or the forum.
 */
class FavoritesPage extends PersonListPage {
    FavoritesPage() {
        super("myFavorites");
    }
}

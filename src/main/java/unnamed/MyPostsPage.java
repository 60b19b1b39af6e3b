package unnamed;

/**
 * 我的帖子: the logged-in user's threads from the server; a tap opens the thread.
 */
class MyPostsPage extends PersonListPage {
    MyPostsPage() {
        super("myPosts");
    }
}

package unnamed;

/** The answer to reporting the thread, shown as the collect answer is (text, or the login dialog). */
class UpdateHandler extends ReplyHandler {
    UpdateHandler(ThreadDetailPanel fragment) {
        super(fragment);
    }
}

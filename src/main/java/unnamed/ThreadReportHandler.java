package unnamed;

/** The answer to reporting the thread, shown as the collect answer is (text, or the login dialog). */
class ThreadReportHandler extends ThreadCollectHandler {
    ThreadReportHandler(ThreadDetailPanel fragment) {
        super(fragment);
    }
}

package unnamed;

/** A pushed thread arriving while the thread page is open (the host's onNewIntent). */
public interface ThreadPushListener {
    void showPushedThread(String threadId, String title);
}

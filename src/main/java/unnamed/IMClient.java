package unnamed;

import android.content.Context;

import io.rong.app.RongBaseContext;

/**
 * The chat client: its connection and the unread count that IMInfoService keeps.
 */
public class IMClient {
	private static final IMClient instance = new IMClient();
	private static int unreadCount = 0;

	public static IMClient getInstance() {
		return instance;
	}

	public static int getUnreadCount() {
		return unreadCount;
	}

	public static void setUnreadCount(int count) {
		unreadCount = count;
	}

	/** Nothing to set up: the connection is RongBaseContext's. */
	public void init(Context context) {
	}

	public void connect(Context context, String token) {
		RongBaseContext.getInstance().connect(context, token);
	}

	public boolean isConnected() {
		return RongBaseContext.getInstance().isConnected();
	}

	public void disconnect(Context context) {
		RongBaseContext.getInstance().disconnect();
		unreadCount = 0;
	}
}

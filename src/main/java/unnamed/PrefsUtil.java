package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * The app's stored values: the login, the IM values and the settings.
 */
public class PrefsUtil {
	private static final String PREFS = "motan";
	private static final String[] LOGIN_KEYS = { "uid", "token", "username", "userinfo_avtUrl",
			"im_name", "im_token", "ry_token" };

	/** The logged-in user. */
	public static class UserInfo {
		private final String username;

		UserInfo(String username) {
			this.username = username;
		}

		public String getUsername() {
			return username;
		}
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static void putString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	/** The stored value, or "" when there is none. */
	public static String getString(Context context, String key) {
		return prefs(context).getString(key, "");
	}

	public static String getUid(Context context) {
		return getString(context, "uid");
	}

	public static String getToken(Context context) {
		return getString(context, "token");
	}

	public static void putCommunityValue(Context context, String value) {
		putString(context, "community", value);
	}

	/** The text size of the posts: "", "l" (small), "m" (middle) or "h" (big). */
	public static String getTextSize(Context context) {
		return getString(context, "text_size");
	}

	public static UserInfo getUserInfo(Context context) {
		return new UserInfo(getString(context, "username"));
	}

	/** Stores the user that the server's login answered with. */
	public static void saveLogin(Context context, JSONObject user) {
		SharedPreferences.Editor editor = prefs(context).edit();
		for (String key : LOGIN_KEYS) {
			editor.putString(key, user.optString(key, ""));
		}
		editor.commit();
	}

	public static void clearLoginInfo(Context context) {
		SharedPreferences.Editor editor = prefs(context).edit();
		for (String key : LOGIN_KEYS) {
			editor.remove(key);
		}
		editor.commit();
	}
}

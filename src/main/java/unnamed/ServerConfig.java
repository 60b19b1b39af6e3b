package unnamed;

import com.motan.client.activity3256.R;
import com.motan.client.config.MotanApplication;

/**
 * The forum server's address and paths. The address is the setting server_url, or the system
 * property motan.server where it is set.
 */
public class ServerConfig {

	public static String getServerUrl() {
		String url = System.getProperty("motan.server");
		if (url == null) {
			url = MotanApplication.getInstance().getString(R.string.server_url);
		}
		return url.endsWith("/") ? url : url + "/";
	}

	public static String getBaseUrl() {
		return getServerUrl() + "api/";
	}

	public static int getServerId() {
		return MotanApplication.getInstance().getResources().getInteger(R.integer.server_id);
	}

	public static int getSiteId() {
		return MotanApplication.getInstance().getResources().getInteger(R.integer.site_id);
	}

	/** The path of a named request, relative to the server's address. */
	public static String getPath(String name) {
		return "api/" + name;
	}

	public static String getUrl(String name) {
		return getServerUrl() + getPath(name);
	}
}

/*
 * Gives static access to the build's feature switches, section titles and home tab, all read from
 * app resources through the given context. The one exception is imEnabled, a plain mutable static
 * that starts false and holds no resource value.
 */
package unnamed;

import android.content.Context;

import com.motan.client.activity3256.R;

/**
 * The build's configuration, from res/values/config.xml.
 */
public class AppConfig {
	/** The chat section; current not support im section, so it starts off. */
	public static boolean imEnabled = false;

	/**
	 * Each flag is read from resources on every call and is not cached, so the three section
	 * checks always reflect the current resources.
	 */
	public static boolean isReadEnabled(Context context) {
		return context.getResources().getBoolean(R.bool.read_enabled);
	}

	public static boolean isLifeEnabled(Context context) {
		return context.getResources().getBoolean(R.bool.life_enabled);
	}

	public static boolean isResourceEnabled(Context context) {
		return context.getResources().getBoolean(R.bool.resource_enabled);
	}

	public static String getReadTitle(Context context) {
		return context.getString(R.string.read_title);
	}

	public static String getLifeTitle(Context context) {
		return context.getString(R.string.life_title);
	}

	public static String getResourceTitle(Context context) {
		return context.getString(R.string.resource_title);
	}

	public static String getCommunityTitle(Context context) {
		return context.getString(R.string.community_title);
	}

	/**
	 * Returns the integer resource as it stands. The meaning of each value is decided by the code
	 * that reads it.
	 */
	public static int getHomeTab(Context context) {
		return context.getResources().getInteger(R.integer.home_tab);
	}
}

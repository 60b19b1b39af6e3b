package unnamed;

import android.content.Context;

/**
 * Gives pages the theme registry and the colours of the current skin.
 */
public class ObserverHub {
	private static ObserverHub instance;

	public static synchronized ObserverHub getInstance(Context context) {
		if (instance == null) {
			instance = new ObserverHub();
		}
		return instance;
	}

	public ThemeManager getMediator() {
		return ThemeManager.getInstance();
	}

	/** The skin colour of that name, from the res/values colours. */
	public int getColor(Context context, String name) {
		int id = context.getResources().getIdentifier(name, "color", context.getPackageName());
		return context.getResources().getColor(id);
	}
}

package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The registry of ThemeAware pages, and the key of the current skin.
 */
public class ThemeManager {
	private static ThemeManager instance;
	private final List<ThemeAware> pages = new ArrayList<ThemeAware>();
	private String skinKey = "default";

	public static synchronized ThemeManager getInstance() {
		if (instance == null) {
			instance = new ThemeManager();
		}
		return instance;
	}

	public void register(ThemeAware page) {
		if (!pages.contains(page)) {
			pages.add(page);
		}
	}

	public void unregister(ThemeAware page) {
		pages.remove(page);
	}

	/** The key of the current skin. */
	public String getSkinKey() {
		return skinKey;
	}
}

package unnamed;

/**
 * A page that redraws itself in the current skin; registered with ThemeManager.
 */
public interface ThemeAware {
	void applyTheme();
}

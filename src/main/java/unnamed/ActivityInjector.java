package unnamed;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

/**
 * Keeps the stack of open pages.
 */
public class ActivityInjector {
	private static ActivityInjector instance;
	private final List<Object> activityStack = new ArrayList<Object>();

	public static synchronized ActivityInjector getInstance(Context context) {
		if (instance == null) {
			instance = new ActivityInjector();
		}
		return instance;
	}

	public List<Object> getActivityStack() {
		return activityStack;
	}
}

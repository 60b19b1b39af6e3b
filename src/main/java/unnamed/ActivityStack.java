/*
 * A single shared list of open pages, created on first request under the class lock; callers
 * change the returned list itself.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

/**
 * Keeps the stack of open pages.
 */
public class ActivityStack {
	private static ActivityStack instance;
	private final List<Object> activityStack = new ArrayList<Object>();

	/**
	 * The context is not read; once created, the same instance is returned to every caller.
	 */
	public static synchronized ActivityStack getInstance(Context context) {
		if (instance == null) {
			instance = new ActivityStack();
		}
		return instance;
	}

	public List<Object> getActivityStack() {
		return activityStack;
	}
}

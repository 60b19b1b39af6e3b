package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The daily sign-in state: the date ("yyyy-MM-dd") of the user's last sign-in.
 */
public class SignStatusChecker {

	public static String today() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	}

	/** True when the last sign-in was today. */
	public static boolean isSigned(String state) {
		return today().equals(state);
	}
}

package unnamed;

/**
 * Stand-in for a usage-statistics hook of no named library: the post page reports that it let
 * go of voice input; nothing is sent anywhere.
 */
public class StatsUtil {
	public static void onVoiceReleased() {
	}
}

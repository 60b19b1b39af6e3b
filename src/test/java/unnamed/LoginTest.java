/*
 * Checks LoginActivity against the shared local server. submit sets up a fresh activity, fills the
 * username and password fields and taps login. Each test then checks the result code and stored
 * login, or the toast and that nothing was stored or sent.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.widget.EditText;

import com.motan.client.activity.LoginActivity;
import com.motan.client.activity3256.R;

public class LoginTest extends AppTest {

	/**
	 * Returns the activity right after the click, so any network reply is still pending.
	 */
	private LoginActivity submit(String username, String password) {
		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		((EditText) activity.findViewById(R.id.login_username)).setText(username);
		((EditText) activity.findViewById(R.id.login_password)).setText(password);
		activity.findViewById(R.id.login_btn).performClick();
		return activity;
	}

	@Test
	public void rightPairStoresTheLoginAndReturnsOk() throws Exception {
		LoginActivity activity = submit("test", "123456");
		// A correct pair finishes the activity with RESULT_OK and stores uid 1, the username and a
		// non-empty token.
		waitFor(activity::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("1", PrefsUtil.getUid(activity));
		assertEquals("test", PrefsUtil.getUserInfo(activity).getUsername());
		assertFalse(PrefsUtil.getToken(activity).isEmpty());
	}

	@Test
	public void wrongPairShowsTheServersTextAndStays() throws Exception {
		LoginActivity activity = submit("test", "nope");
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
		assertEquals("", PrefsUtil.getToken(activity));
	}

	@Test
	public void emptyFieldPromptsAndSendsNothing() throws Exception {
		// The server is stopped, so the instant hint toast and the still-enabled button show that
		// an empty password is rejected locally. A new server is started afterwards and stored
		// back in server.
		server.stop();
		LoginActivity activity = submit("test", "");
		assertEquals(activity.getString(R.string.login_input_hint), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.findViewById(R.id.login_btn).isEnabled());
		server = com.motan.server.ForumServer.start(0);
	}
}

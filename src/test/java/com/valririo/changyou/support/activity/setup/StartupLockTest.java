/*
 * Checks the startup pattern from end to end, with the set_startup_password and lockapp
 * preferences as the state shared between screens. Setting a pattern goes through
 * LockScreenActivity for result, and startApp shows whether a new launch goes to the lock screen,
 * the main screen or the forgotten-pattern screen. Wrong patterns count down five tries and then
 * lock the app. The forgotten-pattern screen checks the account password with the backend before
 * clearing both preference files.
 */
package com.valririo.changyou.support.activity.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** The startup pattern: setting it, unlocking the start with it, and clearing it when forgotten. */
public class StartupLockTest extends SettingsAppTest {
	/**
	 * Service ID under which the backend records password checks.
	 */
	private static final String VERIFY_PASSCODE = "ff8080814467d79b014496aecf01012e";

	@Test
	public void startupPattern() throws Exception {
		storeAccount("10001");
		AppLockSettingActivity settings = open(openSettingsTab(), R.id.llSetStartPassword, AppLockSettingActivity.class);
		assertEquals(app.getString(R.string.startup_password), text(settings, R.id.tvHeadTitle));
		assertTrue(settings.findViewById(R.id.sbGesturesPassword).isEnabled());

		click(settings, R.id.rlModifyGesturesPassword);
		ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
		// The settings screen asks for the pattern with request code 7; the lock screen is then
		// launched with that intent by hand.
		assertEquals(7, request.requestCode);
		LockScreenActivity lock = launch(LockScreenActivity.class, request.intent);
		// While a pattern is being set there is no forgotten-pattern button.
		assertEquals(View.GONE, lock.findViewById(R.id.btnForgetPassword).getVisibility());
		// Two dots are refused: at least three are needed.
		draw(lock, "12");
		assertEquals(app.getString(R.string.please_select_at_least_three), text(lock, R.id.lock_user_info));
		draw(lock, "1235");
		assertEquals(app.getString(R.string.painting_pattern_again_to_confirm), text(lock, R.id.lock_user_info));
		// A differing second drawing is refused and the next drawing counts as a first again,
		// which is why 14789 is drawn twice.
		draw(lock, "1236");
		assertEquals(app.getString(R.string.set_start_pwd_2_different), text(lock, R.id.lock_user_info));
		draw(lock, "14789");
		draw(lock, "14789");
		assertEquals(app.getString(R.string.set_start_pwd_success), dialogText(R.id.tvContent));
		click(shownDialog().findViewById(R.id.btnConfirm));
		assertTrue(lock.isFinishing());
		// The lock screen was launched separately, so its result code is handed to the settings
		// screen by hand.
		shadowOf(settings).receiveResult(request.intent, shadowOf(lock).getResultCode(), null);

		// the switch now shows on, and the next start asks for the pattern
		assertTrue(settings.findViewById(R.id.sbGesturesPassword).isEnabled());
		// The pattern is stored as its dot digits.
		assertEquals("14789", prefs("set_startup_password").getString("startup_password", ""));
		assertOpens(LockScreenActivity.class, startApp());

		// the switch turns the lock off, and on again
		click(settings, R.id.sbGesturesPassword);
		assertOpens(MainActivity.class, startApp());
		click(settings, R.id.sbGesturesPassword);
		assertOpens(LockScreenActivity.class, startApp());
	}

	@Test
	public void unlockAtStart() throws Exception {
		storeAccount("10001");
		setPattern("1235");
		LockScreenActivity lock = launch(LockScreenActivity.class, startApp());
		assertEquals(View.GONE, lock.findViewById(R.id.layoutTitle).getVisibility());
		assertEquals("zha******14", text(lock, R.id.tvUserInfo));
		draw(lock, "1236");
		// One wrong drawing leaves four tries.
		assertEquals("密码错误，还可以再输入4次", text(lock, R.id.lock_user_info));
		draw(lock, "1235");
		assertTrue(lock.isFinishing());
		assertOpens(MainActivity.class, shadowOf(lock).getNextStartedActivity());

		// five wrong patterns lock the app; every later start begins at the forgotten-pattern screen
		lock = launch(LockScreenActivity.class, startApp());
		for (int i = 4; i > 0; i--) {
			draw(lock, "159");
			assertEquals("密码错误，还可以再输入" + i + "次", text(lock, R.id.lock_user_info));
		}
		draw(lock, "159");
		assertTrue(lock.isFinishing());
		// The lock persists in the lockapp preference, which is why later starts go to
		// ForgetStartPasswordActivity.
		assertTrue(prefs("lockapp").getBoolean("lockapp", false));
		assertOpens(ForgetStartPasswordActivity.class, shadowOf(lock).getNextStartedActivity());
		assertOpens(ForgetStartPasswordActivity.class, startApp());
	}

	@Test
	public void tapOnNoDotIsNoTry() throws Exception {
		storeAccount("10001");
		setPattern("1235");
		LockScreenActivity lock = launch(LockScreenActivity.class, startApp());
		View pattern = ((android.view.ViewGroup) lock.findViewById(R.id.lockView)).getChildAt(0);
		long now = android.os.SystemClock.uptimeMillis();
		// A touch at (1, 1) lies in the corner, away from the first dot's centre, so no dot is
		// picked.
		pattern.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
		pattern.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
		idle();
		// The empty gesture leaves the prompt as it was and uses no try: the next wrong drawing
		// still reports four left.
		assertEquals(app.getString(R.string.draw_the_unlock_pattern), text(lock, R.id.lock_user_info));
		draw(lock, "1236");
		assertEquals("密码错误，还可以再输入4次", text(lock, R.id.lock_user_info));
	}

	@Test
	public void forgottenPattern() throws Exception {
		storeAccount("10001");
		setPattern("1235");
		// Setting lockapp directly locks the app without drawing five wrong patterns.
		prefs("lockapp").edit().putBoolean("lockapp", true).commit();
		ForgetStartPasswordActivity forget = launch(ForgetStartPasswordActivity.class, startApp());
		assertEquals("zha******14", text(forget, R.id.tvForgetPasswordUser));
		assertEquals(View.INVISIBLE, forget.findViewById(R.id.btnBack).getVisibility());

		click(forget, R.id.btnForgetPassword);
		assertEquals(app.getString(R.string.password_cannot_empty), dialogText(R.id.tvContent));
		closeDialog();
		// An empty password is rejected on the screen with no backend call.
		assertTrue(backend.calls(VERIFY_PASSCODE).isEmpty());

		((EditText) forget.findViewById(R.id.etForgetPassword)).setText("abc124");
		click(forget, R.id.btnForgetPassword);
		waitForMessage("the refusal");
		assertEquals(app.getString(R.string.code100020), dialogText(R.id.tvContent));
		closeDialog();
		// After the refused password the app stays locked.
		assertTrue(prefs("lockapp").getBoolean("lockapp", false));

		((EditText) forget.findViewById(R.id.etForgetPassword)).setText("abc123");
		click(forget, R.id.btnForgetPassword);
		waitUntil("the screen to close", forget::isFinishing);
		// get(1) is the second, accepted call; the first carried the refused password.
		assertEquals("10001", backend.calls(VERIFY_PASSCODE).get(1).userID());
		assertOpens(MainActivity.class, shadowOf(forget).getNextStartedActivity());
		// Success empties both preference files, so the next start skips the lock.
		assertTrue(prefs("lockapp").getAll().isEmpty());
		assertTrue(prefs("set_startup_password").getAll().isEmpty());
		assertOpens(MainActivity.class, startApp());
	}

	/**
	 * Writes the flag and the pattern under the keys the settings screen uses, so a test can start
	 * locked without drawing.
	 */
	private void setPattern(String pattern) {
		prefs("set_startup_password").edit().putBoolean("has_startup_password", true)
				.putString("startup_password", pattern).commit();
	}
}

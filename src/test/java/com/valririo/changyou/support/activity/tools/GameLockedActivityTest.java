/*
 * Checks the game login lock screen reached from the tools tab. It lists the account's games with
 * one switch each; tapping a switch changes the game's entry in the backend's per-user gameLocks
 * and shows a success message, or on refusal the error with the switch back off. An account
 * without a verified phone is told to verify, and the screen closes without a request.
 */
package com.valririo.changyou.support.activity.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valririo.changyou.support.R;
import com.valririo.changyou.support.util.ui.widget.SlipButton;

import org.junit.Test;

/** Game login lock. */
public class GameLockedActivityTest extends ToolsTabTest {

	@Test
	public void gameLockListsTheGamesAndLocksAndUnlocksOne() throws Exception {
		storeAccount("10001");
		ToolsActivity tools = openTools();
		click(tools, R.id.rlGameLock);
		GameLockedActivity games = nextScreen(GameLockedActivity.class);
		ListView list = (ListView) games.findViewById(R.id.lvGameList);
		waitUntil("the games", () -> list.getAdapter() != null && list.getChildCount() == 3);
		assertEquals("天龙八部", name(list, 0));
		assertEquals("鹿鼎记", name(list, 1));
		assertEquals("轩辕剑", name(list, 2));
		assertFalse(checked(lockSwitch(list, 0)));
		assertTrue(checked(lockSwitch(list, 1)));
		// The third game's switch is disabled.
		assertFalse("a game that cannot be locked", lockSwitch(list, 2).isEnabled());

		click(lockSwitch(list, 0));
		assertEquals(app.getString(R.string.lock_game_success), message());
		// Locking game 1 stores N under its ID; unlocking game 2 below stores Y.
		assertEquals("N", toolsUser("10001").getJSONObject("gameLocks").getString("1"));
		ok();
		click(lockSwitch(list, 1));
		assertEquals(app.getString(R.string.unlock_game_success), message());
		assertEquals("Y", toolsUser("10001").getJSONObject("gameLocks").getString("2"));
		ok();

		// a game the stand-in cannot lock (another client changed it): the refusal is shown, and
		// the switch is back off
		toolsUser("10001").getJSONObject("gameLocks").put("2", "0");
		click(lockSwitch(list, 1));
		assertEquals(app.getString(R.string.code107), message());
		assertFalse(checked(lockSwitch(list, 1)));
	}

	@Test
	public void gameLockOfAnUnverifiedAccountAsksToVerifyThePhone() throws Exception {
		storeAccount("10002");
		GameLockedActivity games = launch(GameLockedActivity.class);
		assertEquals(app.getString(R.string.you_have_not_verify_phone), dialogText(R.id.tvContent));
		click(shownDialog().findViewById(R.id.btnConfirm));
		assertTrue(games.isFinishing());
		// No call under this service ID reaches the backend before the screen closes.
		assertEquals(0, backend.calls("ff8080814467d79b014496aecf000123").size());
	}

	private static View row(ListView list, int position) {
		// ListView children start at the first visible row, so a position becomes a child index:
		// with row 2 first visible, position 3 is child 1.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static String name(ListView list, int position) {
		return ((TextView) row(list, position).findViewById(R.id.tvGameName)).getText().toString();
	}

	private static SlipButton lockSwitch(ListView list, int position) {
		return (SlipButton) row(list, position).findViewById(R.id.sbLockGameButton);
	}
}

/*
 * Tests for the kick-off screen reached from the tools tab. Each test stores account 10001 with
 * the ToolsTabTest helpers and may give it a role with setRole. It then drives the screen and
 * checks the message shown and the requests the backend recorded under KICK_OFF. setRole writes
 * through DefaultAccountList, so it must run before the screen reads the account.
 */
package com.valririo.changyou.support.activity.tools;

import static org.junit.Assert.assertEquals;

import com.valririo.changyou.support.R;
import com.valririo.changyou.support.def.account.Account;
import com.valririo.changyou.support.def.account.DefaultAccountList;

import org.junit.Test;
import stubs.backend.Request;

/** Kick a role off its server. */
public class KickOffAccountActivityTest extends ToolsTabTest {
	/**
	 * Key under which the backend files kick-off requests; the tests count and read the calls
	 * filed under it.
	 */
	static final String KICK_OFF = "ff8080814467d79b014496aecf020132";

	/** Gives the stored account a role, as the account detail screen saves it. */
	private void setRole(String userID, String gameId, String game, String areaId, String area, String serverId,
			String server) {
		// getAccount must find the account that storeAccount put in the list first. The role name
		// is fixed; only the game, area and server vary between calls.
		Account account = DefaultAccountList.getInstance().getAccount(userID);
		account.setGameId(gameId);
		account.setGame(game);
		account.setAreaId(areaId);
		account.setArea(area);
		account.setServerId(serverId);
		account.setServer(server);
		account.setRole("韦小宝");
		DefaultAccountList.getInstance().updateAccountInfo(account);
		// The refresh makes screens that read the list afterwards see the new game, area and
		// server.
		DefaultAccountList.getInstance().refreshAccounts();
	}

	@Test
	public void kickOffKicksTheRoleOffItsServer() throws Exception {
		storeAccount("10001");
		// The screen shows the names "鹿鼎记" and "扬州", but the request must carry the ids 2 and 211,
		// as the last assertions check.
		setRole("10001", "2", "鹿鼎记", "21", "双线一区", "211", "扬州");
		ToolsActivity tools = openTools();
		click(tools, R.id.rlClick);
		KickOffAccountActivity kick = nextScreen(KickOffAccountActivity.class);
		assertEquals("鹿鼎记", text(kick, R.id.tvGame));
		assertEquals("扬州", text(kick, R.id.tvServer));
		click(kick, R.id.btnKick);
		assertEquals(app.getString(R.string.kick_off_account_success), message());
		// get(0) is the first kick-off request recorded.
		Request call = backend.calls(KICK_OFF).get(0);
		assertEquals("2", call.get("gameID"));
		assertEquals("211", call.get("serverID"));
	}

	@Test
	public void kickOffWithoutGameAreaOrServerSaysWhichIsMissing() throws Exception {
		storeAccount("10001");
		// Launched directly with no role set, so the first check fails on the game.
		KickOffAccountActivity kick = launch(KickOffAccountActivity.class);
		click(kick, R.id.btnKick);
		assertEquals(app.getString(R.string.game_is_null), message());
		ok();
		// An empty area and server let the game check pass and stop at the area, so the checks run
		// game, area, server in that order.
		setRole("10001", "1", "天龙八部", "", "", "", "");
		click(kick, R.id.btnKick);
		assertEquals(app.getString(R.string.area_is_null), message());
		ok();
		setRole("10001", "1", "天龙八部", "11", "电信一区", "", "");
		click(kick, R.id.btnKick);
		assertEquals(app.getString(R.string.server_is_null), message());
		// None of the three refusals sent a request to the backend.
		assertEquals(0, backend.calls(KICK_OFF).size());
	}
}

/*
 * Checks the recommended-games screen. The hot gallery and the recommended list fill from the
 * backend's app data, an item opens AppDetailsActivity whose fields load from the backend, and
 * Install opens the app's download address. The second test removes an app after the list loaded,
 * so its details request is refused and Install starts nothing.
 */
package com.valririo.changyou.support.activity.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valririo.changyou.support.R;

import org.junit.Test;

public class RefinedGamesActivityTest extends SettingsAppTest {

	@Test
	public void recommendedGamesAndDetails() throws Exception {
		RefinedGamesActivity games = open(openSettingsTab(), R.id.llHotGames, RefinedGamesActivity.class);
		AdapterView<?> hot = (AdapterView<?>) games.findViewById(R.id.gallerylHotGames);
		AdapterView<?> recommended = (AdapterView<?>) games.findViewById(R.id.lvRecGames);
		// The wait needs both the recommended adapter set and the hot gallery's two items laid out
		// before any child is read.
		waitUntil("the app list", () -> recommended.getAdapter() != null && hot.getChildCount() == 2);
		assertEquals("天龙八部手游", name(hot, 0));
		assertEquals("鹿鼎记", name(hot, 1));
		assertEquals(3, recommended.getAdapter().getCount());
		assertEquals("轩辕剑之天之痕", name(recommended, 1));
		// Row 1 shows 210MB, the same value the details screen shows later.
		assertEquals("210MB", ((TextView) recommended.getChildAt(1).findViewById(R.id.tvMemory)).getText().toString());
		ImageView icon = (ImageView) hot.getChildAt(0).findViewById(R.id.ivAppIcon);
		// The icon arrives after the list, so it needs its own wait.
		waitUntil("the app's icon from the server", () -> icon.getDrawable() != null);

		// a recommended app's details, and Install opens its download address
		recommended.performItemClick(recommended.getChildAt(1), 1, 0);
		AppDetailsActivity details = next(games, AppDetailsActivity.class);
		assertEquals("轩辕剑之天之痕", text(details, R.id.tvAppName));
		// The name is shown at once but the details come later, so the wait is on the memory field
		// filling.
		waitUntil("the details", () -> text(details, R.id.tvMemory).length() > 0);
		assertEquals("210MB", text(details, R.id.tvMemory));
		assertEquals("30万", text(details, R.id.tvDownloads));
		assertEquals("仙侠回合制，再续天之痕情缘。", text(details, R.id.tvAppDetail));
		click(details, R.id.btnInstall);
		Intent download = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		// The address comes from backend.url, so it follows the host the backend serves on.
		assertEquals(backend.url("/download/apps/203.apk"), download.getDataString());

		// a hot game opens its own details
		hot.performItemClick(hot.getChildAt(1), 1, 0);
		AppDetailsActivity hotDetails = next(games, AppDetailsActivity.class);
		waitUntil("the details", () -> text(hotDetails, R.id.tvMemory).length() > 0);
		// For a hot game the name shows in the header title.
		assertEquals("鹿鼎记", text(hotDetails, R.id.tvHeadTitle));
		assertEquals("128MB", text(hotDetails, R.id.tvMemory));
	}

	@Test
	public void appGoneSinceTheListShowsItsErrorAndInstallDoesNothing() throws Exception {
		RefinedGamesActivity games = open(openSettingsTab(), R.id.llHotGames, RefinedGamesActivity.class);
		AdapterView<?> recommended = (AdapterView<?>) games.findViewById(R.id.lvRecGames);
		waitUntil("the app list", () -> recommended.getChildCount() > 0);
		// Removing the first app after the list is shown leaves its row visible, but the details
		// request for row 0 finds nothing.
		backend.state.data("settings").getJSONArray("apps").remove(0);

		recommended.performItemClick(recommended.getChildAt(0), 0, 0);
		AppDetailsActivity details = next(games, AppDetailsActivity.class);
		waitForMessage("the refusal");
		assertEquals(app.getString(R.string.code100021), dialogText(R.id.tvContent));
		closeDialog();
		click(details, R.id.btnInstall);
		// With no details loaded, Install starts no activity.
		assertNull(shadowOf(details).getNextStartedActivity());
	}

	/**
	 * Reads the child at the position directly, which holds only while rows are laid out from the
	 * first.
	 */
	private static String name(AdapterView<?> list, int position) {
		return ((TextView) list.getChildAt(position).findViewById(R.id.tvAppName)).getText().toString();
	}
}

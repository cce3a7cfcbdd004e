/*
 * Checks the service center's lost item, unlock and security phone forms, screens launched
 * directly, and refusals for accounts missing data. Tests set up what a form sees through
 * accountWithGame or storeAccount from TicketFormTest, launch the form directly, check each
 * refusal, then read the one recorded request and the account's last ticket. After a success, the
 * forms are checked to have cleared their inputs.
 */
package com.valririo.changyou.support.activity.servicecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.ImagePagerActivity;
import com.valririo.changyou.support.activity.TestApiActivity;
import com.valririo.changyou.support.activity.servicecenter.charge.ChargeCardScratchedActivity;
import com.valririo.changyou.support.activity.servicecenter.charge.ChargeHistoryActivity;
import com.valririo.changyou.support.activity.servicecenter.charge.PaymentIssueActivity;
import com.valririo.changyou.support.adapter.ImagesGridViewAdapter;
import com.valririo.changyou.support.bean.UploadImagesInfo;
import com.valririo.changyou.support.def.account.Account;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import stubs.backend.Request;

/** Lost items, unlock, security-phone appeal, the screens that nothing starts, and refusals. */
public class ServiceFormsTest extends TicketFormTest {
	/**
	 * Service ids that backend.calls and call look requests up by.
	 */
	static final String RESTORE = "ff8080814467d79b014496aecefd0112";
	static final String UNLOCK = "ff8080814467d79b014496aecefe0117";
	static final String PHONE_APPEAL = "ff8080814467d79b014496aecf01012c";

	@Test
	public void lostItems() throws Exception {
		accountWithGame("10001");
		RestoreItemActivity form = launch(RestoreItemActivity.class);
		assertEquals(app.getString(R.string.restore_item), text(form, R.id.tvHeadTitle));
		// The server shown comes from the game stored with the account.
		assertEquals("紫禁之巅", text(form, R.id.tvServer));

		// Whitespace alone counts as empty and is refused with stolen_item_is_null.
		type(form, R.id.etStolenItems, "  ");
		click(form, R.id.btnOK);
		assertEquals(app.getString(R.string.stolen_item_is_null), latestToast());
		type(form, R.id.etStolenItems, "屠龙刀一把");
		type(form, R.id.etPhoneNum, "13900001111");
		click(form, R.id.btnOK);
		waitForToast(app.getString(R.string.request_sucess));
		Request request = call(RESTORE);
		// Game, area, server and role come from the stored game; only the lost item and the
		// contact come from the form.
		assertEquals(Arrays.asList("天龙八部", "电信一区", "紫禁之巅", "逍遥子", "屠龙刀一把"), Arrays.asList(request.get("game"),
				request.get("area"), request.get("server"), request.get("role"), request.get("lostItem")));
		assertEquals("13900001111", request.plain("contact"));
		assertTrue(lastTicket("10001", "物品找回").getString("ticketDetails").contains("屠龙刀一把"));
		// Both inputs are cleared after a success.
		assertEquals("", text(form, R.id.etStolenItems));
		assertEquals("", text(form, R.id.etPhoneNum));
	}

	@Test
	public void unlockForAGame() throws Exception {
		accountWithGame("10002");
		UnlockAccountActivity form = launch(UnlockAccountActivity.class);

		click(form, R.id.btnOK);
		assertEquals(app.getString(R.string.please_select_unlock_game), dialogText(R.id.tvContent));
		confirm();
		click(form, R.id.tvUnlockGame);
		waitUntil("the supported games", () -> shownDialog() != null && shownDialog().findViewById(R.id.formcustomspinner_list) != null);
		// The dialog's order is not fixed, so the labels are sorted before comparing.
		List<String> games = new ArrayList<String>(Arrays.asList(items().split(",")));
		games.sort(null);
		assertEquals(Arrays.asList("天龙八部", "轩辕剑", "鹿鼎记"), games);
		choose("轩辕剑");
		assertEquals("轩辕剑", text(form, R.id.tvUnlockGame));
		click(form, R.id.btnOK);
		waitForToast(app.getString(R.string.request_sucess));
		Request request = call(UNLOCK);
		// The chosen game sets gameID 3, while area, server and role still come from account
		// 10002's stored game.
		assertEquals("3", request.get("gameID"));
		assertEquals(Arrays.asList("电信一区", "紫禁之巅", "逍遥子"),
				Arrays.asList(request.get("area"), request.get("server"), request.get("role")));
		lastTicket("10002", "申请解封");
	}

	@Test
	public void securityPhoneAppeal() throws Exception {
		Account account = accountWithGame("10001");
		ModifyAuthPhoneActivity form = launch(ModifyAuthPhoneActivity.class);
		assertEquals(app.getString(R.string.auth_phone_appeal), text(form, R.id.tvHeadTitle));
		// The old number shown is the label followed by the account's getHidePhoneNum value.
		assertEquals(app.getString(R.string.old_auth_phone_num) + account.getHidePhoneNum(), text(form, R.id.tvPhoneNum));
		GridView grid = (GridView) form.findViewById(R.id.gvImages);
		ImagesGridViewAdapter slots = (ImagesGridViewAdapter) grid.getAdapter();

		// 12345678901 is refused as not a valid phone number, and 13900001111 passes.
		type(form, R.id.etPhoneNum, "12345678901");
		click(form, R.id.btnOK);
		assertEquals(app.getString(R.string.verify_phone_num_is_error), latestToast());
		type(form, R.id.etPhoneNum, "13900001111");
		fromGallery(form, 0);
		fromCamera(form, 1);
		click(form, R.id.btnOK);
		// Two pictures are not enough: the form wants all three slots filled. The third picture
		// lets the submit through, giving three uploads, img1 to img3.
		assertEquals(app.getString(R.string.please_add_picture), dialogText(R.id.tvContent));
		confirm();
		fromGallery(form, 2);
		click(form, R.id.btnOK);
		waitUntil("the form's reply", () -> backend.calls(PHONE_APPEAL).size() == 1);
		waitForToast(app.getString(R.string.request_sucess));
		assertEquals(3, backend.calls(ChargeFormsTest.UPLOAD).size());
		Request request = call(PHONE_APPEAL);
		assertEquals("13900001111", request.plain("phoneNumber"));
		assertEquals("[\"img1\",\"img2\",\"img3\"]", request.params.getJSONArray("images").toString());
		lastTicket("10001", "安全手机申诉");
		List<String> paths = new ArrayList<String>();
		// Reads the adapter's imagesInfoList field directly to check each slot's path after the
		// submit.
		for (UploadImagesInfo info : slots.imagesInfoList) {
			paths.add(info.getFilePath());
		}
		assertEquals("the placeholders again", Arrays.asList("2130837650", "2130837653", "2130837656"), paths);
		// The phone field is cleared after a success.
		assertEquals("", text(form, R.id.etPhoneNum));
	}

	@Test
	public void serviceCenterTestApiAndImagePagerOpenWhenStartedDirectly() throws Exception {
		// Each screen is launched directly, with no account stored.
		ServiceCenterActivity center = launch(ServiceCenterActivity.class);
		assertEquals(app.getString(R.string.service_center), text(center, R.id.tvHeadTitle));
		click(center, R.id.btnRestoreItem);
		assertEquals(RestoreItemActivity.class.getName(),
				shadowOf(center).getNextStartedActivity().getComponent().getClassName());

		TestApiActivity testApi = launch(TestApiActivity.class);
		ListView apis = (ListView) ((ViewGroup) testApi.findViewById(android.R.id.content)).getChildAt(0);
		// TestApiActivity's content view holds a ListView as its first child, with 24 entries.
		assertEquals(24, apis.getAdapter().getCount());

		ImagePagerActivity pager = launch(ImagePagerActivity.class,
				new Intent(app, ImagePagerActivity.class).putExtra("imageUrl", "2130837525").putExtra("imgLocation", 0));
		assertEquals(app.getString(R.string.imgae_preview), text(pager, R.id.tvHeadTitle));
	}

	@Test
	public void formsOfAnAccountWithoutGameAskForIt() throws Exception {
		// This account has no game stored. The lost item form still sends one request and shows
		// the reply's set_account_game_info toast. The payment form refuses locally with
		// game_is_null, and the scratched card form shows set_account_game_info in a dialog.
		storeAccount("10001");
		RestoreItemActivity restore = launch(RestoreItemActivity.class);
		type(restore, R.id.etStolenItems, "屠龙刀一把");
		click(restore, R.id.btnOK);
		waitUntil("the refusal", () -> backend.calls(RESTORE).size() == 1);
		waitForToast(app.getString(R.string.set_account_game_info));

		PaymentIssueActivity payment = launch(PaymentIssueActivity.class,
				new Intent(app, PaymentIssueActivity.class).putExtra("PAYMENT_ISSUE_TYPE", 1));
		click(payment, R.id.tvChargeTime);
		pickDate(2014, 5, 3);
		click(payment, R.id.btnOK);
		assertEquals(app.getString(R.string.game_is_null), dialogText(R.id.tvContent));
		confirm();

		ChargeCardScratchedActivity scratched = launch(ChargeCardScratchedActivity.class);
		click(scratched, R.id.btnOK);
		assertEquals(app.getString(R.string.set_account_game_info), dialogText(R.id.tvContent));
	}

	@Test
	public void unknownPointCardShowsTheServersMessage() throws Exception {
		accountWithGame("10001");
		// IS_POINT_CARD opens the history screen straight in point card mode.
		ChargeHistoryActivity pointCard = launch(ChargeHistoryActivity.class,
				new Intent(app, ChargeHistoryActivity.class).putExtra("IS_POINT_CARD", true));
		type(pointCard, R.id.etPointCardNumber, "CY0000000000");
		click(pointCard, R.id.btnNextStep);
		// For an unknown card the reply's code100009 text is shown as a toast, and the card number
		// row stays hidden.
		waitForToast(app.getString(R.string.code100009));
		assertEquals(View.GONE, pointCard.findViewById(R.id.llCardNum).getVisibility());
	}
}

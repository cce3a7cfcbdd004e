package com.valririo.changyou.support.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;

import com.valririo.changyou.support.AppTest;
import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.R;

import java.net.ServerSocket;

import org.junit.Test;

public class SplashActivityTest extends AppTest {

	@Test
	public void updateCheckWithoutBackendOffersRefreshThatAsksAgain() throws Exception {
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		Contants.BASE_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/transport";

		SplashActivity splash = launch(SplashActivity.class);
		waitUntil("the network error dialog", () -> shownDialog() != null);
		assertEquals(app.getString(R.string.net_error_refresh_please), dialogText(R.id.tvContent));
		Button refresh = (Button) shownDialog().findViewById(R.id.btnConfirm);
		assertEquals(app.getString(R.string.refresh), refresh.getText().toString());

		backend.pointApp();
		click(refresh);
		waitUntil("the version check", () -> backend.calls("ff8080814467d79b014496aecefe0115").size() == 1);
		waitUntil("the splash to go on", () -> splash.isFinishing());
		assertEquals(FlipperActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}
}

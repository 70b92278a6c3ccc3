/*
 * Drives AppActivity under Robolectric. It picks the carrier through the shadowed SIM operator and
 * steers each billing service's answer through its static setPaid flag. Each test starts with
 * launch, which resets static purchase state and ShadowAppActivity's recorded codes before
 * building a fresh activity; unpaid clears the paid flags afterwards. Results are read from the
 * latest toast, the recorded codes, and whether s_CurChargingCode went back to -1.
 */
package com.ralmerex.stoneage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;
import com.unicom.dcLoader.Utils;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
	/**
	 * Static fields outlive each activity, so they are reset before every build; otherwise a
	 * carrier or code from an earlier launch could satisfy the next assertion.
	 */
	private AppActivity launch(String sim) {
		TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setSimOperator(sim);
		AppActivity.s_nOperator = 1;
		AppActivity.s_CurChargingCode = -1;
		ShadowAppActivity.grantedCode = -1;
		ShadowAppActivity.grantedCode2 = -1;
		return Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	/**
	 * The paid flags are static in the billing classes, so one test's paid state would leak into
	 * every later test.
	 */
	@After
	public void unpaid() {
		GameInterface.setPaid(false);
		Utils.setPaid(false);
		EgamePay.setPaid(false);
	}

	@Test
	public void launchChoosesCarrierBySimOperator() {
		String[] sims = {"46000", "46002", "46007", "46001", "46003", "31026", null};
		// Paired with sims by index, with 1, 2 and 3 for the three carriers; the unknown operator
		// 31026 and a missing one (null) are both expected to give 1.
		int[] carriers = {1, 1, 1, 2, 3, 1, 1};
		for (int i = 0; i < sims.length; i++) {
			launch(sims[i]);
			assertEquals("SIM " + sims[i], carriers[i], AppActivity.s_nOperator);
		}
	}

	@Test
	public void chinaMobileBuyGrantsOnlyWhenPaid() {
		launch("46000");
		// While unpaid, GameInterface answers arg "10", so no code is granted and the pending code
		// is cleared.
		AppActivity.doBilling(7);
		assertEquals("短信计费超时", ShadowToast.getTextOfLatestToast());
		assertEquals(-1, ShadowAppActivity.grantedCode);
		assertEquals(-1, AppActivity.s_CurChargingCode);

		GameInterface.setPaid(true);
		AppActivity.doBilling(7);
		assertEquals("购买成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(7, ShadowAppActivity.grantedCode);
		assertEquals(-1, AppActivity.s_CurChargingCode);
	}

	@Test
	public void unknownCodeOrPendingPurchaseDoesNothing() {
		GameInterface.setPaid(true);
		Utils.setPaid(true);
		EgamePay.setPaid(true);
		for (String sim : new String[] {"46000", "46001", "46003"}) {
			launch(sim);
			// Code 25 is expected to be ignored; then, with code 3 pending, a request for 4 must
			// neither grant nor replace it.
			AppActivity.doBilling(25);
			AppActivity.s_CurChargingCode = 3;
			AppActivity.doBilling(4);
			// Runs posted main-thread tasks so any deferred callback fires before the checks.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(3, AppActivity.s_CurChargingCode);
			assertEquals(-1, ShadowAppActivity.grantedCode);
			assertEquals(-1, ShadowAppActivity.grantedCode2);
		}
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void chinaUnicomBuyGrantsOnlyWhenPaid() {
		launch("46001");
		// Utils answers result code 2 while unpaid.
		AppActivity.doBilling(12);
		assertEquals("支付失败！", ShadowToast.getTextOfLatestToast());
		assertEquals(-1, ShadowAppActivity.grantedCode);
		assertEquals(-1, AppActivity.s_CurChargingCode);

		Utils.setPaid(true);
		AppActivity.doBilling(12);
		assertEquals("支付成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(12, ShadowAppActivity.grantedCode);
		assertEquals(-1, AppActivity.s_CurChargingCode);
	}

	@Test
	public void chinaTelecomBuySendsPriceAndCpParams() {
		launch("46003");
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// EgamePay reports its parameters only by printing, so System.out is captured, then
		// restored in finally even if billing throws.
		System.setOut(new PrintStream(printed, true));
		try {
			AppActivity.doBilling(3);
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			System.setOut(out);
		}
		String call = printed.toString();
		// For code 3 the expected call has price 4 and cpParams of fourteen digits, then 003, then
		// the user.name property that ShadowAppActivity's GetUserLoginName returns.
		assertTrue(call, call.matches("(?s).*toolsPrice=4, cpParams=\\d{14}003"
				+ System.getProperty("user.name") + ", priority=sms\\).*"));
		// This carrier's result is expected on the second native callback.
		assertEquals(3, ShadowAppActivity.grantedCode2);
		assertEquals(-1, AppActivity.s_CurChargingCode);
	}

	@Test
	public void phoneNumberOrEmpty() {
		AppActivity activity = launch("46000");
		TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// With no line-1 number set, an empty string is expected.
		assertEquals("", AppActivity.GetPhoneNumber("test"));
		shadowOf(telephony).setLine1Number("13800138000");
		assertEquals("13800138000", AppActivity.GetPhoneNumber("test"));
	}

	@Test
	public void shareTextOrPng() throws Exception {
		AppActivity activity = launch("46000");
		AppActivity.shareMsg("分享", "title", "text", "");
		// The started activity's intent carries the share intent in EXTRA_INTENT.
		Intent shared = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", shared.getType());
		assertEquals("text", shared.getStringExtra(Intent.EXTRA_TEXT));

		File png = File.createTempFile("share", ".png");
		AppActivity.shareMsg("分享", "title", "text", png.getPath());
		shared = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/png", shared.getType());
		assertEquals(Uri.fromFile(png), shared.getParcelableExtra(Intent.EXTRA_STREAM));
		png.delete();
	}

	@Test
	public void cancellingExitKeepsTheGame() {
		AppActivity activity = launch("46000");
		AppActivity.exitGame();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		// This is the button whose click calls onCancelExit in GameInterface.exit.
		prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("取消退出", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}
}

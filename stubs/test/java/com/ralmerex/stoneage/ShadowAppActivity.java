package com.ralmerex.stoneage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Stand-in for the game's native side (its C++ code, not rebuilt here): AppActivity's three
 * native methods. The success calls record the charging code that the game would grant.
 */
@Implements(AppActivity.class)
public class ShadowAppActivity extends ShadowActivity {
	public static int grantedCode = -1;
	public static int grantedCode2 = -1;

	@Implementation
	protected static void doBillingSuccessResponse(int chargingCode) {
		System.out.println("native doBillingSuccessResponse(" + chargingCode + ")");
		grantedCode = chargingCode;
	}

	@Implementation
	protected static void doBillingSuccessResponse2(int chargingCode) {
		System.out.println("native doBillingSuccessResponse2(" + chargingCode + ")");
		grantedCode2 = chargingCode;
	}

	@Implementation
	protected static String GetUserLoginName() {
		return System.getProperty("user.name");
	}
}

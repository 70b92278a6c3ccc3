/*
 * Launches AppActivity once under Robolectric, using the SIM operator named by the sim system
 * property, and prints the carrier number the activity chose, so one operator can be tried by
 * hand.
 */
package com.ralmerex.stoneage;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: mvn -q test -Dtest=StartAppActivity -Dsim=46001 launches the game's Activity on that SIM. */
@RunWith(RobolectricTestRunner.class)
public class StartAppActivity {
	@Test
	public void start() {
		// Without -Dsim this is null, which AppActivityTest expects to give carrier 1.
		String sim = System.getProperty("sim");
		TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setSimOperator(sim);
		Robolectric.buildActivity(AppActivity.class).setup();
		System.out.println("SIM " + sim + ": carrier " + AppActivity.s_nOperator
				+ " (1 China Mobile, 2 China Unicom, 3 China Telecom)");
	}
}

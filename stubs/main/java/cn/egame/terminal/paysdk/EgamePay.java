package cn.egame.terminal.paysdk;

import android.app.Activity;
import java.util.Map;

/**
 * Stand-in for China Telecom's billing SDK, a billing service that is not rebuilt here. It
 * answers unpaid through payFailed; only a test's own call setPaid(true) makes it answer
 * paySuccess.
 */
public class EgamePay {
	private static boolean paid = false;

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static void init(Activity activity) {
		System.out.println("EgamePay.init(" + activity + ")");
	}

	public static void pay(Activity activity, Map<String, String> params, EgamePayListener listener) {
		System.out.println("EgamePay.pay(toolsPrice=" + params.get("toolsPrice") + ", cpParams="
				+ params.get("cpParams") + ", priority=" + params.get("priority") + ") paid=" + paid);
		if (paid) {
			listener.paySuccess(params);
		} else {
			listener.payFailed(params, -1);
		}
	}
}

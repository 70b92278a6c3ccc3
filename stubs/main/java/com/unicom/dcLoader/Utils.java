package com.unicom.dcLoader;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for China Unicom's billing SDK, a billing service that is not rebuilt here. It
 * answers unpaid (result code 2); only a test's own call setPaid(true) makes it answer paid (1).
 */
public class Utils {
	public interface UnipayPayResultListener {
		void PayResult(String paycode, int resultcode, int flag, String filedMap);
	}

	private static final Utils instance = new Utils();
	private static boolean paid = false;

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static Utils getInstances() {
		return instance;
	}

	public void initPayContext(Activity activity, UnipayPayResultListener listener) {
		System.out.println("Utils.initPayContext(" + activity + ")");
	}

	public void pay(Context context, String paycode, UnipayPayResultListener listener) {
		System.out.println("Utils.pay(" + paycode + ") paid=" + paid);
		listener.PayResult(paycode, paid ? 1 : 2, 0, null);
	}
}

package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

/**
 * Stand-in for China Mobile's billing SDK, a billing service that is not rebuilt here. With no
 * carrier to send the billing SMS it answers unpaid (the SMS timed out, arg "10"); only a
 * test's own call setPaid(true) makes it answer paid.
 */
public class GameInterface {
	public interface IPayCallback {
		void onResult(int resultCode, String billingIndex, Object arg);
	}

	public interface GameExitCallback {
		void onConfirmExit();

		void onCancelExit();
	}

	private static boolean paid = false;

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static void initializeApp(Activity activity) {
		System.out.println("GameInterface.initializeApp(" + activity + ")");
	}

	public static void doBilling(Context context, boolean useSms, boolean isRepeated, String billingIndex,
			String cpParam, IPayCallback callback) {
		System.out.println("GameInterface.doBilling(" + useSms + ", " + isRepeated + ", " + billingIndex + ", "
				+ cpParam + ") paid=" + paid);
		callback.onResult(1, billingIndex, paid ? "0" : "10");
	}

	public static void exit(Context context, final GameExitCallback callback) {
		System.out.println("GameInterface.exit(" + context + ")");
		new AlertDialog.Builder(context)
				.setMessage("退出游戏？")
				.setPositiveButton("退出", (dialog, which) -> callback.onConfirmExit())
				.setNegativeButton("取消", (dialog, which) -> callback.onCancelExit())
				.show();
	}
}

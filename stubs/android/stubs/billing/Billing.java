// Stands in for the payment (billing) service that PayActivity hands an order to, which can't be
// had: every order is answered unpaid (payment not completed). Only a test's own call to setPaid
// may change that; no class of the app calls it.
package stubs.billing;

import android.util.Log;

public final class Billing {
	private static final String TAG = "Billing";
	private static volatile boolean paid;
	private static volatile String lastOrder;

	private Billing() {
	}

	/** For tests only: the answer given to the orders that follow. */
	public static void setPaid(boolean value) {
		paid = value;
	}

	/** For tests: the order id last handed over, or null. */
	public static String lastOrder() {
		return lastOrder;
	}

	/** Hands over an order and waits for its outcome (call it off the main thread); true = paid. */
	public static boolean pay(String orderId, String subject, String body) {
		lastOrder = orderId;
		Log.d(TAG, "pay " + orderId + " " + subject + " " + body + " -> " + (paid ? "paid" : "unpaid"));
		return paid;
	}
}

/*
 * Releases the Upay billing instance on shutdown by calling exit, but only when getInstance
 * returns one.
 */
package com.zenrezo.game.account;

import com.upay.billing.sdk.Upay;

public class KuPaiSDKUtil {
	public static void onDestroy() {
		Upay upay = Upay.getInstance("YOUR_UPAY_APP_KEY");
		if (upay != null) {
			upay.exit();
		}
	}

}

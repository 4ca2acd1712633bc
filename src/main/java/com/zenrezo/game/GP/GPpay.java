/*
 * Bridges native game code and GPMainActivity: JNI_buyIAP forwards a product type, and native
 * methods receive purchase results and status codes.
 */
package com.zenrezo.game.GP;

import android.os.Handler;

public class GPpay {

	public static final int HANDLER_BUY_IAP = 1;

	public static Handler handlerGp = null;

	public static void JNI_buyIAP(int productType) {
		GPMainActivity.getInstance().buyProductType(productType);

	}

	public static native void buyIAPSuccess(final int payCode,final int payType,final String receiveData);
	public static native void buyIAPCallBack(int payType,final int payStatus);


}

/*
 * Receives MSDK ad notifications and logs each one. When back is pressed on an ad, it also closes
 * the ad for that ad's scene through WGPlatform.
 */
package com.zenrezo.game.account;

import com.tencent.msdk.api.ADRet;
import com.tencent.msdk.api.WGADObserver;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.tools.Logger;

class MsdkADCallback implements WGADObserver {

	@Override
	public void OnADNotify(ADRet adRet) {
		Logger.d("MsdkADCallback OnADNotify:" + adRet.toString());
	}

	@Override
	public void OnADBackPressedNotify(ADRet adRet) {
		Logger.d("MsdkADCallback OnADBackPressedNotify:" + adRet.toString());
		// 关闭广告
		WGPlatform.WGCloseAD(adRet.scene);
	}
}

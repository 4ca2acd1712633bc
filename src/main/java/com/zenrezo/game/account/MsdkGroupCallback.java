/*
 * Receives MSDK group callbacks and only logs each result's flag, error code and description;
 * nothing is stored or forwarded. It also holds static entry points named for JNI, of which only
 * JNI_setUerinfo does any work.
 */
package com.zenrezo.game.account;

import com.tencent.msdk.api.GroupRet;
import com.tencent.msdk.api.WGGroupObserver;
import com.tencent.msdk.tools.Logger;
import com.tencent.tdm.TDataMaster;
import com.tencent.tdm.defines.UserInfo;

class MsdkGroupCallback implements WGGroupObserver{

	/**
	 * Passes the user info straight to the TDataMaster singleton; nothing is kept here.
	 */
	public static void JNI_setUerinfo(UserInfo userInfo) {
		TDataMaster.getInstance().setUserInfo(userInfo);
	}

	// no-op
	public static void JNI_reportLogin() {
	}

	// no-op
	public static void JNI_reportBuy(String productId, int num, int time, String coinType,
								int coinNum, int contribute, String itemName) {
	}

	/**
	 * Group notifications only log, so a failed flag brings no retry and no message to the user.
	 */
	public void OnBindGroupNotify(GroupRet ret) {
		Logger.d("flag:" + ret.flag + ";" + "errorCode：" + ret.errorCode + ";" + "desc:" + ret.desc);
	}

	public void OnCreateWXGroupNotify(GroupRet ret) {
		Logger.d(
				"flag:" + ret.flag + ";" +
		        "errorCode：" + ret.errorCode + ";" +
		        "desc:" + ret.desc);
	}

	public void OnJoinWXGroupNotify(GroupRet ret) {
		Logger.d(
				"flag:" + ret.flag + ";" +
		        "errorCode：" + ret.errorCode + ";" +
		        "desc:" + ret.desc);
	}

	public void OnQueryGroupInfoNotify(GroupRet ret) {
		Logger.d(
				"flag:" + ret.flag + ";" +
		        "errorCode：" + ret.errorCode + ";" +
		        "desc:" + ret.desc);
	}

	public void OnQueryQQGroupKeyNotify(GroupRet ret) {
		Logger.d(
				"flag:" + ret.flag + ";" +
		        "errorCode：" + ret.errorCode + ";" +
		        "desc:" + ret.desc);
	}

	public void OnUnbindGroupNotify(GroupRet ret) {
		Logger.d(
				"flag:" + ret.flag + ";" +
		        "errorCode：" + ret.errorCode + ";" +
		        "desc:" + ret.desc);		
	}
	
}

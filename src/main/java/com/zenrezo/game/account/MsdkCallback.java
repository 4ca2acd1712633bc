/*
 * Receives MSDK platform callbacks and turns login and wake-up results into the game's login flow.
 * OnLoginNotify and OnWakeupNotify each reduce the SDK flag to a result of 1 or 0. Along the way
 * they may show a centred toast or queue a return to the main scene on the Cocos2d-x GL thread.
 * Both then finish in handleLoginCallBack. That method reports the result to AndroidAccount when
 * TencentMsdk.clickLogin is set and calls TencentMsdk.judgeAutorize otherwise; on success it also
 * requests Xinyue and initialises TencentMidas. The static fields are shared state written by
 * these callbacks and read across calls.
 */
package com.zenrezo.game.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zenrezo.game.pay.TencentMidas;
import com.zenrezo.game.util.ToastUtil;
import com.tencent.msdk.WeGame;
import com.tencent.msdk.api.CardRet;
import com.tencent.msdk.api.LocationRet;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.ShareRet;
import com.tencent.msdk.api.WGPlatformObserver;
import com.tencent.msdk.api.WakeupRet;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.remote.api.RelationRet;
import com.tencent.msdk.tools.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class MsdkCallback implements WGPlatformObserver {
	public static EPlatform Platform;
	/**
	 * Platform of the last wake-up, set at the end of OnWakeupNotify; it stays Weixin until a
	 * wake-up arrives.
	 */
	public static EPlatform walkUpPlatform = EPlatform.ePlatform_Weixin;
	/**
	 * Set true once any wake-up callback has been handled.
	 */
	public static boolean walkUp = false;
	public static AppActivity mainActivity = null;
	public static String qqAppId = "YOUR_QQ_APP_ID";
	public static String qqAppKey = "YOUR_QQ_APP_KEY";
	public static String wxAppId = "YOUR_WX_APP_ID";
	public static boolean QQwalkUp = false;
	public static boolean WXwalkUp = false;
	public static boolean WXICONwalkUp = false;
	public static boolean ISLOGINWX= false;
	/**
	 * Toggled by successful QQ logins in OnLoginNotify and set by a QQ wake-up with flag 3002;
	 * while it is true, the next successful QQ login clears it and shows no toast.
	 */
	public static boolean ISLOGINQQ = false;
	public static boolean ISQQwalkUp = false;
	

	/**
	 * Stores the activity for toasts; it must be an AppActivity or the cast throws
	 * ClassCastException.
	 */
	MsdkCallback(Activity activity){
		mainActivity = (AppActivity) activity;
	}
	
	public static void handleLoginCallBack(int result)
	{
		// clickLogin marks a login the user started; it is cleared before reporting, so a later
		// SDK-driven callback takes the judgeAutorize branch instead.
		if (TencentMsdk.clickLogin) {	
			TencentMsdk.clickLogin = false;
			AndroidAccount.doLoginCallback(result);
		}else{
			
			TencentMsdk.judgeAutorize();
		}	
		
		// Xinyue and payment setup run only after a successful login, whichever branch above was
		// taken.
		if (result == 1) {
						TencentMsdk.requestXinyue();
						TencentMidas.getInstanse().init();
		}
	}

	@Override
	public void OnAddWXCardNotify(CardRet ret) {
		Logger.d(ret.toString());
		if(ret.flag == 0){
			
			Logger.d(ret.toString());
		}else{
			Logger.d(ret.toString());	
		}
	}

	@Override
	public byte[] OnCrashExtDataNotify() {
		// No extra binary data is attached to crash reports.
		return null;
	}

	@Override
	public String OnCrashExtMessageNotify() {
		Logger.e("MSDK  OnCrashExtMessageNotify");
		Logger.d(String.format(Locale.CHINA, "OnCrashExtMessageNotify called"));
		  Date nowTime = new Date(System.currentTimeMillis());
		  // The pattern is formatted with the default locale; the timestamp only labels the extra
		  // crash message.
		  SimpleDateFormat sdFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		  String retStrFormatNowDate = sdFormatter.format(nowTime);
		  return "new Upload extra crashing message for bugly on " + retStrFormatNowDate;
	}

	@Override
	public void OnFeedbackNotify(int flag, String desc) {
		Logger.e("MSDK  OnRelationNotify  desc="  + desc);
		Logger.d(String.format(Locale.CHINA, "flag: %d; desc: %s;", flag, desc));
	}

	@Override
	public void OnLocationGotNotify(LocationRet ret) {
		Logger.d(ret.toString());
		String msg = "flag: " + ret.flag + "\n" + "platform: " + ret.platform + "\n" 
        + "longitude: " + ret.longitude + "\n" + "latitude: " + ret.latitude;
	}

	@Override
	public void OnLocationNotify(RelationRet ret) {
		Logger.d(ret);
	}

	@Override
	public void OnLoginNotify(LoginRet ret) {
		System.out.println("MSDK----MSDKCALLBACK--OnLoginNotify登录开始调用");
		Logger.e("MSDK  OnLoginNotify  desc="  + ret.desc + " flag=" + ret.flag + "  openId=" + ret.open_id + " platform=" + ret.platform);
		// Any login result ends a pending account switch and drops its saved wake-up data, and it
		// stops the waiting indicator and countdown before the flag is examined.
		TencentMsdk.isSwitchAccount = false;
		TencentMsdk.wakeUpRet = null;
		TencentMsdk.stopWaiting();
		TencentMsdk.endCountDown();
		// result stays 0 unless the flag is 0 or 2005; tips stays null for flags that should show
		// no toast.
		int result = 0;
		String tips = null;
		switch (ret.flag) {
		// These flags, and 3005 below, leave the session as it is: no logout, no toast, result 0.
		case -3:
		case 1004:
		case 1005:
		case 2000:
		case 2001:
			break;
		case -2:
			TencentMsdk.logOut();
			System.out.println("MSDK----eFlag_Local_Invalid--OnLoginNotify本地没有票据或者本地票据验证失败返回");
			break;
		case 0:
			System.out.println("MSDK----MSDKCALLBACK--OnLoginNotify--eFlag_Succ，读取各种票据");
			// For QQ, ISLOGINQQ toggles on each success: false becomes true and a toast is shown,
			// and a second success turns it back to false silently; either way the result is 1.
			if (EPlatform.ePlatform_QQ.val() == ret.platform) {
				System.out.println("MSDK----登录的是QQ平台");
				if (ISLOGINQQ) {
					System.out.println("MSDK----ISLOGINQQ== TRUE");
					ISLOGINQQ = false;
				} else {
					ISLOGINQQ = true;
					System.out.println("MSDK----ISLOGINQQ== FALSE");
					tips = "登录成功";
				}
			}
			if (EPlatform.ePlatform_Weixin.val() == ret.platform) {
				System.out.println("MSDK----登录的是WX平台");
				tips = "登录成功";
			}
			// falls through: a successful login is handled like a refreshed token
		case 2005:
			System.out.println("MSDK----eFlag_WX_RefreshTokenSucc--OnLoginNotify");
			result = 1;
			break;
		case 1000:
		case 2006:
			TencentMsdk.logOut();
			tips = "授权失败";
			System.out.println("MSDK----eFlag_QQ_NoAcessToken--OnLoginNotify授权失败");
			break;
		case 2002:
			TencentMsdk.logOut();
			// queueEvent runs returnToMainscene on the GL renderer thread rather than inside this
			// callback.
			Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
				@Override
				public void run() {
					AndroidAccount.returnToMainscene();
					System.out.println("MSDK----eFlag_WX_UserCancel--OnLoginNotify取消授权登录，返回游戏登录界面");
				}
			});
			tips = "取消授权登录";
			break;
		case 1001:
			TencentMsdk.logOut();
			tips = "取消授权登录";
			Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
				@Override
				public void run() {
					AndroidAccount.returnToMainscene();
				}
			});
			System.out.println("MSDK----eFlag_QQ_UserCancel-OnLoginNotify取消授权登录");
			break;
		case 2003:
			TencentMsdk.logOut();
			tips = "拒绝授权登录";
			System.out.println("MSDK----eFlag_WX_UserDeny--OnLoginNotify拒绝授权登录");
			break;
		case 3005:
			System.out.println("MSDK----eFlag_Need_Realname_Auth--OnLoginNotify需要实名制认证");
			break;
		// Any unlisted flag is treated as a failed login: the session is logged out and result
		// stays 0.
		default:
			TencentMsdk.logOut();
			System.out.println("MSDK----OnLoginNotify其余登录失败逻辑");
			break;
		}

		if (tips != null) {
		    ToastUtil.showCenterToast(tips, MsdkCallback.mainActivity);
		}
		
		 // Runs for every flag, so a pending user-started login is always answered, with 0 for
		 // failures.
		 handleLoginCallBack(result);
	}

	@Override
	public void OnRelationNotify(RelationRet ret) {
		Logger.d("OnRelationNotify" + ret.toString());
		Logger.e("MSDK  OnRelationNotify  desc="  + ret.desc);
	}

	@Override
	public void OnShareNotify(ShareRet ret) {
		Logger.e("MSDK  OnShareNotify  desc="  + ret.desc);
		switch (ret.flag) {
        case 0:
            String msg = "Share success\n" + ret.toString();
            break;
        default:
        	Logger.d(ret.desc);
            String description = "Share faild: \n" + ret.toString();
            break;
    	}
	}

	@Override
	public void OnWakeupNotify(WakeupRet ret) {
		Logger.e("MSDK  OnWakeupNotify  desc="  + ret.desc);

		Logger.e("called");
		Logger.d(ret.toString() + ":" + "flag:" + ret.flag);
		Logger.d(ret.toString() + "desc:" + ret.desc);
		Logger.d(ret.toString() + "platform:" + ret.platform);
		
		TencentMsdk.stopWaiting();
		  
		// Marks a Weixin launch before the flag is checked, whatever the outcome.
		if (EPlatform.ePlatform_Weixin.val() == ret.platform) {
						WXwalkUp = true;
						System.out.println("MSDK----OnWakeupNotify第一次从微信游戏中心启动");
					}
		
		int result = 0;
					// Flags 0 and 3004 mean the local account is kept, so they count as a
					// successful login.
					if (0 == ret.flag || 3004 == ret.flag) {
						System.out.println("MSDK----代表拉起以后通过本地帐号登录游戏，处理逻辑与onLoginNotify的一致");	
						result = 1;
					} else if (3002 == ret.flag) {
						System.out.println("MSDK---- MSDK会尝试去用拉起账号携带票据验证登录，结果在OnLoginNotify中回调，游戏此时等待onLoginNotify的回调");	
						// For 3002 the final result comes later through OnLoginNotify, so result
						// stays 0 here. A QQ wake-up with ISLOGINQQ false sends the game back to
						// the main scene and sets ISLOGINQQ, so the next QQ success clears it
						// without a toast.
						if (WeGame.QQPLATID == ret.platform)
						{
							System.out.println("MSDK----OnWakeupNotify第一次从QQ游戏中心启动");	
							if (!ISLOGINQQ) {
								Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
								@Override
								public void run() {
									AndroidAccount.returnToMainscene();
									System.out.println("MSDK------>GLV-WX-OnLoginNotify取消授权登录，返回游戏登录界面");
								}
									
								});
									System.out.println("MSDK------>11GLV-WX-OnLoginNotify取消授权登录，返回游戏登录界面");
									ISLOGINQQ = true;
								}									
							}
							
					}else if (ret.flag == 3003)
					{
						// the woken-up account differs from the local one; let the user pick
						AlertDialog.Builder dialog = new AlertDialog.Builder(AppActivity.instance);
						dialog.setMessage("你当前拉起的账号与你本地的账号不一致，请选择使用哪个账号登录：");
						// show() returns at once, so handleLoginCallBack below has already run
						// with result 0 when either button is pressed; the local-account button
						// only logs.
						dialog.setPositiveButton("本地账号", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								System.out.println("使用当前游戏账号");
							}
						});
						// Picking the woken-up account records the switch in TencentMsdk and
						// queues tencentSwitchAcount on the GL thread, with channel 2 for QQ and 1
						// otherwise; a Weixin wake-up gives channel 1.
						dialog.setNeutralButton("拉起账号", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								TencentMsdk.isSwitchAccount = true;
								TencentMsdk.wakeUpRet = ret;
								Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
									@Override
									public void run() {
										int channel = 1;
										if(WeGame.WXPLATID == ret.platform){
											channel = 1;
										}else if(WeGame.QQPLATID == ret.platform){
											channel = 2;
										}
										AndroidAccount.tencentSwitchAcount(channel);
									}
								});
							}
						});
						dialog.show();
						System.out.println("当前游戏存在异账号");
					}else if (ret.flag == 3001)
					{
						// 3001 and every other flag log the local session out, and result stays 0.
						TencentMsdk.logOut();
					}else{
						TencentMsdk.logOut();
					}
	// Called for every wake-up flag; only flags 0 and 3004 reach it with 1.
	handleLoginCallBack(result);
	walkUp = true;
	// walkUpPlatform becomes Weixin only when ret.platform equals the Weixin constant's ordinal;
	// any other value records QQ.
	if(ret.platform == EPlatform.ePlatform_Weixin.ordinal()){
		walkUpPlatform = EPlatform.ePlatform_Weixin;
	}else{
		walkUpPlatform = EPlatform.ePlatform_QQ;
	}
	} 
}

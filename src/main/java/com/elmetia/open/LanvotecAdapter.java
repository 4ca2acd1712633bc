/*
 * Exposes an SDK's account, friendship, leaderboard, chat, tagging, sharing and view calls as
 * static methods for a game host, and routes each asynchronous result back to that host. Every
 * result listener reads the shared flag sIsPlatformUnity when it fires. When the flag is true, the
 * listener builds a JSON string with an integer "what" code, a "params" value and often a
 * "requestInfo" object, and delivers it through UnityPlayer.UnitySendMessage by reflection.
 * Otherwise it hands Tools.a a Runnable that calls one of the native dispatchEvent2C4* methods.
 * setOwnerActivity or getIsPlatformUnity must run before results arrive, or results take the
 * native path.
 */
package com.elmetia.open;

import android.app.Activity;
import android.text.TextUtils;

import com.lanvotec.util.KTLog;
import com.elmetia.core.a_2;
import com.elmetia.core.b_2;
import com.elmetia.core.t;
import com.elmetia.tools.Tools;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static. The only state the class keeps itself is sIsPlatformUnity, which every
 * callback reads, so one setting applies to all callers in the process.
 */
public class LanvotecAdapter {

	private static final String TAG = "LanvotecAdapter";
	private static boolean sInitialized = false;
	/**
	 * Selects the delivery route for every callback: true sends JSON to Unity, false calls the
	 * native dispatchers. It starts false, so a result arriving before setOwnerActivity or
	 * getIsPlatformUnity has run goes to the native route.
	 */
	private static boolean sIsPlatformUnity = false;

	static {
		// The libraries load in the order listed, when the class is first initialised. If one
		// cannot be found, loadLibrary throws UnsatisfiedLinkError during class initialisation and
		// the class becomes unusable. Libraries loaded before the missing one stay loaded. The
		// native dispatchEvent2C4* methods declared at the end can only be bound once their
		// library is loaded.
		System.loadLibrary("ElmeTia");
		System.loadLibrary("KTAccountmanager");
		System.loadLibrary("KTFriendship");
		System.loadLibrary("KTLeaderboard");
		System.loadLibrary("KTChat");
		System.loadLibrary("KTTagging");
	}
	/**
	 * Event codes. Each is sent as the "what" value in Unity messages and as the first argument of
	 * the native dispatchers. Codes 0 to 8 are the view, reward, deep-link, notification and sound
	 * events, and all of them go through dispatchEvent2C4ElmeTia.
	 */
	private static final int DidAppear = 0;
	private static final int DidDisappear = 1;
	private static final int DidDispatchReward = 2;
	/**
	 * Used only as the "what" of Unity failure messages. The native route never receives 1000; it
	 * gets the request's own code with succeed=false and the KTError.
	 */
	private static final int Error = 1000;
	private static final int ShouldShowTip = 3;
	private static final int AvailabilityChanged = 4;
	private static final int DeepLink = 5;
	private static final int InterstitialNotification = 6;
	private static final int SoundStart = 7;
	private static final int SoundStop = 8;

	/**
	 * Account codes 100 to 104. On the native route all of them go through
	 * dispatchEvent2C4KTAccountmanager.
	 */
	private static final int LoginStatusChanged = 100;
	private static final int UserProfile = 101;
	private static final int LoginViewLogin = 102;
	private static final int LoginWithGame = 103;
	private static final int SetNickName = 104;

	/**
	 * Friendship codes, dispatched natively through dispatchEvent2C4KTFriendship.
	 */
	private static final int FriendList = 200;
	private static final int AddFriends = 201;

	/**
	 * Leaderboard codes, dispatched natively through dispatchEvent2C4KTLeaderboard. Both
	 * gameLeaderboard and globalLeaderboard report with 301, so a receiver cannot tell their
	 * results apart by code.
	 */
	private static final int ReqFriendsLeaderboard = 300;
	private static final int ReqGlobalLeaderboard = 301;
	private static final int ReportScore = 302;
	private static final int ReqLastFriendsLeaderboard = 303;
	private static final int ReqLastGlobalLeaderboard = 304;

	/**
	 * The only chat code. It is sent by the group-message listener to Unity, or to
	 * dispatchEvent2C4KTChat.
	 */
	private static final int GroupMessageChanged = 400;

	/**
	 * Sets the delivery route by comparing the given activity with Unity's current activity. Call
	 * it before issuing requests whose results must reach Unity.
	 */
	public static void setOwnerActivity(Activity owner) {
		KTLog.d(TAG, "enter setOwnerActivity, owner = " + owner);

		// Read by reflection, so the class needs no compile-time dependency on the Unity player.
		// The result is null when Unity is absent.
		Object unityActivity = getUnityActivity();
		KTLog.d(TAG, "enter setOwnerActivity, unityActivity = " + unityActivity);

		// Uses reference comparison, not equals. For example, with Unity present but a different
		// Activity passed as owner, the flag becomes false and all later results take the native
		// route. A null unityActivity also gives false, whatever owner is.
		sIsPlatformUnity = ((unityActivity == null) || (owner != unityActivity)) ? false
				: true;

		KTLog.d(TAG, "enter setOwnerActivity, sIsPlatformUnity = "
				+ sIsPlatformUnity);

	}

	/**
	 * Returns UnityPlayer.currentActivity, or null when the class or field cannot be reached. It
	 * never throws.
	 */
	private static Object getUnityActivity() {
		Object unityActivity = null;
		try {
			Class<?> c = Class.forName("com.unity3d.player.UnityPlayer");
			if (c != null) {
				// The field is static, so get receives null as its instance argument. The returned
				// value may itself be null.
				return c.getField("currentActivity").get(null);
			}
		} catch (Exception e) {
		}
		// Reached only after forName, getField or get threw, because Class.forName throws instead
		// of returning null. The exception is dropped, and the null initial value is returned.
		KTLog.d(TAG, "enter unityActivity, "
				+ "can not get the currentActivity from UnityPlayer");
		return unityActivity;
	}

	/**
	 * Dismisses the lanvotec view.
	 */
	public final static void dismiss() {
		KTLog.d(TAG, "enter dismiss");
		// Forwards directly. No callback is involved, so the platform flag plays no part.
		ElmeTia.dismiss();
	}

	/**
	 * use this method to judge lanvotec service is available
	 * 
	 * @return true means lanvotec service is available, otherwise not
	 */
	public final static boolean isEnabled() {
		KTLog.d(TAG, "enter isEnabled");
		// Returns the SDK's answer unchanged; the only thing this adds is the log line.
		return ElmeTia.isEnabled();
	}

	/**
	 * Reports whether the SDK view is currently showing, as ElmeTia.isShowing answers. Only a log
	 * line is added.
	 */
	public final static boolean isShowing() {
		KTLog.d(TAG, "enter isShowing");
		return ElmeTia.isShowing();
	}

	/**
	 * Login to ElmeTia with existing game account.
	 * 
	 * @param gameUserId
	 *            Game Account
	 */
	public static void loginWithGameUser(String gameUserId,
			final String callbackObj, final String callbackMethod) {
		KTLog.d(TAG, "enter loginWithGameUser, gameUserId = " + gameUserId);

		// Returns as soon as the request is handed over. The outcome arrives later in the
		// listener. callbackObj and callbackMethod are captured and used only if the flag is true
		// when the listener fires, not when this method was called.
		KTAccountManager.loginWithGameUser(gameUserId,
				new KTAccountManager.KTGameUserLoginListener() {

					@Override
					public void onLoginResult(boolean success,
							String resultGameUserId, final KTUser user,
							final KTError error) {
						// The success and failure branches each repeat the platform split. Success
						// sends the user's profile; failure sends the error code and description.
						if (success) {

							// Read at callback time. Changing the flag between request and result
							// changes where that result goes.
							if (isPlatformUnity()) {
								KTLog.d(TAG,
										"enter loginWithGameUser, Unity Platform, "
												+ "callbackObj = " + callbackObj
												+ "; " + "callbackMethod = "
												+ callbackMethod);

								// With a null target object or method, nothing is delivered and
								// only a warning is logged. Empty strings pass this check, but
								// unitySendMessage later rejects them.
								if ((callbackObj != null)
										&& (callbackMethod != null)) {
									KTLog.d(TAG,
											"loginWithGameUser dispatch paginator");
									// Resulting shape, for example:
									// {"what":103,"params":{"userId":...,"nickname":...,"needPresentNickname":...},"requestInfo":{"gameUserId":...}}.
									JSONObject jObj = new JSONObject();
									try {
										jObj.put("what",
												LanvotecAdapter.LoginWithGame);

										JSONObject jData = new JSONObject();
										JSONObject jReqInfo = new JSONObject();

										// Calls getters on user directly, so the listener must
										// supply a non-null KTUser whenever success is true.
										jData.put("userId", user.getUserId());
										jData.put("headerUrl",
												user.getHeaderUrl());
										jData.put("nickname",
												user.getNickname());
										jData.put("gender",
												user.getGender());
										jData.put("city", user.getCity());

										jData.put("score", user.getScore());

										jData.put("rank", user.getRank());

										jData.put("snsUserId",
												user.getSnsUserId());

										jData.put("loginType",
												user.getLoginType());

										jData.put("gameUserId",
												user.getGameUserId());

										jData.put(
												"needPresentNickname",
												user.getNeedPresentNickname());

										jObj.put("params", jData);

										// Carries the id reported back by the listener, not the
										// gameUserId argument of the outer method.
										jReqInfo.put("gameUserId",
												resultGameUserId);
										jObj.put("requestInfo", jReqInfo);
									} catch (JSONException e) {
										KTLog.e(TAG,
												"loginWithGameUser failed", e);
									}

									// Sent even after a JSONException. The catch above only logs,
									// so a failed put leaves a partly filled object that still
									// goes to Unity.
									unitySendMessage(callbackObj,
											callbackMethod, jObj.toString());
								} else {
									KTLog.w(TAG,
											"enter loginWithGameUser, callback is null");
								}
							} else {
								KTLog.d(TAG,
										"enter loginWithGameUser, C++ Platform");
								// Native route. The Activity returned by b_2.a() is cast and
								// passed to Tools.a together with a Runnable that calls the native
								// account dispatcher. The cast throws ClassCastException if that
								// object is not an Activity.
								Tools.a((Activity) b_2.a(), new Runnable() {

									public void run() {
										// The KTUser goes in the user slot, and the error is null
										// on success. success and user are captured, which the
										// language allows only because they are final or
										// effectively final.
										dispatchEvent2C4KTAccountmanager(
												LanvotecAdapter.LoginWithGame,
												success, user, null);
									}

								});

							}

						} else {
							// Failure branch. Same platform split, but it reports the KTError
							// instead of a user.
							if (isPlatformUnity()) {
								KTLog.d(TAG,
										"enter loginWithGameUser, Unity Platform, "
												+ "callbackObj = " + callbackObj
												+ "; " + "callbackMethod = "
												+ callbackMethod);

								if ((callbackObj != null)
										&& (callbackMethod != null)) {
									KTLog.d(TAG,
											"loginWithGameUser dispatch paginator");
									JSONObject jObj = new JSONObject();
									try {
										// Failure messages use code 1000 rather than 103. The
										// listener must supply a non-null error here, because its
										// fields are read directly.
										jObj.put("what", Error);

										JSONObject jData = new JSONObject();
										JSONObject jReqInfo = new JSONObject();

										jData.put("code", error.code);
										jData.put("description",
												error.description);
										jObj.put("params", jData);

										// The id is echoed on failure too, so the Unity side can
										// match the error to the request it made.
										jReqInfo.put("gameUserId",
												resultGameUserId);
										jObj.put("requestInfo", jReqInfo);
									} catch (JSONException e) {
										KTLog.e(TAG,
												"loginWithGameUser failed", e);
									}

									unitySendMessage(callbackObj,
											callbackMethod, jObj.toString());
								} else {
									KTLog.w(TAG,
											"enter loginWithGameUser, callback is null");
								}
							} else {
								KTLog.d(TAG,
										"enter loginWithGameUser, C++ Platform");
								Tools.a((Activity) b_2.a(), new Runnable() {

									public void run() {
										// On failure, the user slot carries the resultGameUserId
										// String instead of a KTUser. The native receiver has to
										// handle both types for code 103.
										dispatchEvent2C4KTAccountmanager(
												LanvotecAdapter.LoginWithGame,
												success, resultGameUserId,
												error);
									}

								});

							}
						}
					}
				});

	}

	/**
	 * You can call this method to set player's nick name.
	 * 
	 * @param nickname
	 */
	public static void setNickName(String nickname, final String callbackObj,
			final String callbackMethod) {
		KTLog.d(TAG, "enter setNickName, nickname = " + nickname);

		// Same pattern as loginWithGameUser. The listener splits on success and then on platform,
		// and reports with code 104 or 1000.
		KTAccountManager.setNickname(nickname, new KTAccountManager.OnSetNicknameListener() {

			@Override
			public void onSetNicknameResult(boolean success,
					String resultNickname, final KTUser user,
					final KTError error) {
				if (success) {
					if (isPlatformUnity()) {
						KTLog.d(TAG, "enter setNickName, Unity Platform, "
								+ "callbackObj = " + callbackObj + "; "
								+ "callbackMethod = " + callbackMethod);

						// Null target object or method means the result is only logged and
						// dropped.
						if ((callbackObj != null) && (callbackMethod != null)) {
							KTLog.d(TAG, "setNickName dispatch paginator");
							// On success the message carries the full updated user under params
							// and the nickname under requestInfo.
							JSONObject jObj = new JSONObject();
							try {
								jObj.put("what",
										LanvotecAdapter.SetNickName);

								JSONObject jData = new JSONObject();
								JSONObject jReqInfo = new JSONObject();

								// These eleven user keys match those in the login, login-view and
								// profile messages. Keep them in step if the Unity side parses
								// them with one model.
								jData.put("userId", user.getUserId());
								jData.put("headerUrl", user.getHeaderUrl());
								jData.put("nickname", user.getNickname());
								jData.put("gender", user.getGender());
								jData.put("city", user.getCity());

								jData.put("score", user.getScore());

								jData.put("rank", user.getRank());

								jData.put("snsUserId", user.getSnsUserId());

								jData.put("loginType", user.getLoginType());

								jData.put("gameUserId",
										user.getGameUserId());

								jData.put("needPresentNickname",
										user.getNeedPresentNickname());
								jObj.put("params", jData);

								// The requestInfo key is "nickName", with a capital N, while
								// params uses "nickname". Unity code reading either has to use the
								// exact spelling.
								jReqInfo.put("nickName", resultNickname);
								jObj.put("requestInfo", jReqInfo);
							} catch (JSONException e) {
								// A failed put is only logged. The partly built object is still
								// sent below.
								KTLog.e(TAG, "setNickName failed", e);
							}

							unitySendMessage(callbackObj, callbackMethod,
									jObj.toString());

						} else {
							KTLog.w(TAG,
									"enter setNickName, callback is null");
						}
					} else {
						KTLog.d(TAG, "enter setNickName, C++ Platform");
						Tools.a((Activity) b_2.a(), new Runnable() {

							public void run() {

								// The updated KTUser goes to native code with a null error.
								dispatchEvent2C4KTAccountmanager(
										LanvotecAdapter.SetNickName, success,
										user, null);
							}

						});
					}
				} else {
					if (isPlatformUnity()) {
						KTLog.d(TAG, "enter setNickName, Unity Platform, "
								+ "callbackObj = " + callbackObj + "; "
								+ "callbackMethod = " + callbackMethod);

						if ((callbackObj != null) && (callbackMethod != null)) {
							KTLog.d(TAG, "setNickName dispatch paginator");
							JSONObject jObj = new JSONObject();
							try {
								// Failure uses the shared error code 1000. Both error.code and
								// error.description are read, so error must be non-null.
								jObj.put("what", Error);

								JSONObject jData = new JSONObject();
								JSONObject jReqInfo = new JSONObject();

								jData.put("code", error.code);
								jData.put("description", error.description);
								jObj.put("params", jData);

								// The requested nickname is echoed so the failure can be matched
								// to its request.
								jReqInfo.put("nickName", resultNickname);
								jObj.put("requestInfo", jReqInfo);
							} catch (JSONException e) {
								KTLog.e(TAG, "setNickName failed", e);
							}

							unitySendMessage(callbackObj, callbackMethod,
									jObj.toString());
						} else {
							KTLog.w(TAG,
									"enter setNickName, callback is null");
						}
					} else {
						KTLog.d(TAG, "enter setNickName, C++ Platform");
						Tools.a((Activity) b_2.a(), new Runnable() {

							public void run() {

								// On failure, native code receives the nickname String in the user
								// slot, together with the error.
								dispatchEvent2C4KTAccountmanager(
										LanvotecAdapter.SetNickName, success,
										resultNickname, error);
							}

						});
					}
				}

			}
		});

	}

	/**
	 * Only logs the call.
	 * 
	 * @param channelId
	 *            Third party channel Id
	 * @param channelUserId
	 *            Third party login user id
	 */
	public final static void loginWithChannel(String channelId,
			String channelUserId) {
		KTLog.d(TAG, "enter loginWithChannel  channelId=" + channelId
				+ ",channelUserId=" + channelUserId);
	}

	/**
	 * Does nothing.
	 * 
	 * @param userName
	 * @param password
	 */
	public final static void loginWithUserName(String userName, String password) {
	}

	/**
	 * Only logs the call.
	 * 
	 * @param channelId
	 *            Third party channel Id
	 * @param channelUserId
	 *            Third party login user id
	 */
	public final static void loginWithSNS(String channelId, String channelUserId) {
		KTLog.d(TAG, "enter loginWithSNS  channelId=" + channelId
				+ ",channelUserId=" + channelUserId);
	}

	/**
	 * Does nothing.
	 * 
	 * @param userName
	 * @param password
	 */
	public final static void registerWithUserName(String userName,
			String password) {
	}

	/**
	 * Does nothing.
	 * 
	 * @param userName
	 */
	public final static void resetPassword(String userName) {
	}

	/**
	 * Only logs the call.
	 * 
	 * @param setDeviceId
	 *            device name
	 */
	public final static void loginWithDeviceId(String setDeviceId) {
		KTLog.d(TAG, "enter loginWithDeviceId  device=" + setDeviceId);
	}

	/**
	 * Logs the current account out.
	 */
	public static void logout() {
		KTLog.d(TAG, "enter logout");
		// Forwards directly; nothing here reports the result of the logout.
		KTAccountManager.logout();
	}

	/**
	 * Only logs the call.
	 * 
	 * @param userName
	 * @param password
	 */
	public final static void loginWithUsername(String userName,
			final String password) {
		KTLog.d(TAG, "enter loginWithUsername  userName=" + userName);
	}

	/**
	 * Check the current user whether has logged in ElmeTia server.
	 * 
	 * @return true means has logged in, otherwise not.
	 */
	public static boolean isLoggedIn() {
		KTLog.d(TAG, "enter isLoggedIn");
		// The answer comes straight from KTAccountManager; nothing is cached here.
		return KTAccountManager.isLoggedIn();
	}

	/**
	 * Get the current account.
	 * 
	 * @return the current account
	 */
	public static KTUser currentAccount() {
		KTLog.d(TAG, "enter currentAccount");
		// Returns whatever KTAccountManager holds, which may be null when nobody is logged in.
		return KTAccountManager.currentAccount();
	}

	/***
	 * UseTracking
	 */

	/**
	 * Send the stage start event to ElmeTia.
	 * 
	 * @param eventId
	 *            the stage id
	 * @return the result of KTTagging.onStageStart
	 */
	public static boolean onStageStart(int eventId) {
		KTLog.d(TAG, "enter onStageStart, orderId = " + eventId);
		// Like every tagging method below, it logs and returns KTTagging's boolean unchanged.
		// Nothing is routed to Unity or native callbacks.
		return KTTagging.onStageStart(eventId);
	}

	/**
	 * Send the stage pass event to ElmeTia.
	 * 
	 * @param eventId
	 *            the stage id
	 * @return the result of KTTagging.onStagePass
	 */
	public static boolean onStagePass(int eventId, long duration) {
		KTLog.d(TAG, "enter onStagePass, orderId = " + eventId
				+ "; duration = " + duration);
		// duration is forwarded as given; no unit conversion happens here.
		return KTTagging.onStagePass(eventId, duration);
	}

	/**
	 * Send the stage failed event to ElmeTia.
	 * 
	 * @param eventId
	 *            the stage id
	 * @return the result of KTTagging.onStageFailed
	 */
	public static boolean onStageFailed(int eventId, long duration) {
		KTLog.d(TAG, "enter onStageFailed, orderId = " + eventId
				+ "; duration = " + duration);
		return KTTagging.onStageFailed(eventId, duration);
	}

	/**
	 * Every time your player level up, call this method.
	 * 
	 * @param level
	 *            Current level
	 * @return the result of KTTagging.onLevelUp
	 */
	public static boolean onLevelUp(int level, long curTime) {
		KTLog.d(TAG, "enter onLevelUp, newLevel = " + level + "; duration = "
				+ curTime);
		// curTime is forwarded unchanged in the second position, although the log labels it as a
		// duration.
		return KTTagging.onLevelUp(level, curTime);
	}

	/**
	 * Whenever your player purchase the item, call this method.
	 * 
	 * @param orderId
	 *            The order id
	 * @param currencyType
	 *            The currency type
	 * @param currencyAmount
	 *            The amount of currency type
	 * @param productId
	 *            The purchased product id
	 * @param productAmount
	 *            The count of the purchased product
	 * @param paymentChannel
	 *            The payment channel
	 * @return the result of KTTagging.onChargeRequest
	 */
	public static boolean onChargeRequest(String orderId, String currencyType,
			double currencyAmount, String productId, long productAmount,
			String paymentChannel) {
		// The two log lines together record all six arguments before the forward.
		KTLog.d(TAG, "enter onChargeRequest, orderId = " + orderId
				+ "; currencyType = " + currencyType + "; currencyAmount = "
				+ currencyAmount);

		KTLog.d(TAG, "enter onChargeRequest, productId = " + productId
				+ "; productAmount = " + productAmount + "; paymentChannel = "
				+ paymentChannel);
		// Arguments are forwarded in the same order they were received.
		return KTTagging.onChargeRequest(orderId, currencyType, currencyAmount,
				productId, productAmount, paymentChannel);
	}

	/**
	 * After you get player's payment, call this method.
	 * 
	 * @param orderId
	 *            The order id
	 * @return the result of KTTagging.onChargeSuccess
	 */
	public static boolean onChargeSuccess(String orderId) {
		KTLog.d(TAG, "enter onChargeSuccess, orderId = " + orderId);
		// Only the order id is sent. Linking it to an earlier onChargeRequest is left to
		// KTTagging.
		return KTTagging.onChargeSuccess(orderId);
	}

	/**
	 * Submit the game's user profile to ElmeTia server.
	 * 
	 * @param userId
	 *            The user's account id
	 * @param age
	 *            User's Age
	 * @param gender
	 *            User's Gender
	 * @return the result of KTTagging.setUserProfile
	 */
	public static boolean setUserProfile(String userId, int age, int gender) {
		KTLog.d(TAG, "enter setUserProfile, username = " + userId + "; age = "
				+ age + "; gender = " + gender);
		// age and gender are passed as raw ints; no range is checked here.
		return KTTagging.setUserProfile(userId, age, gender);
	}

	/**
	 * Submit key-value info to ElmeTia server.
	 * 
	 * @param key
	 *            The key
	 * @param value
	 *            The value
	 * @return the result of KTTagging.setValue
	 */
	public static boolean setValue(String key, String value) {
		KTLog.d(TAG, "enter setValue, key = " + key + "; value = " + value);
		// Both strings are forwarded as given, including null or empty values.
		return KTTagging.setValue(key, value);
	}

	/**
	 * Submit key- numerical value to ElmeTia server
	 * 
	 * @param key
	 *            The key
	 * @param value
	 *            The value
	 * @return the result of KTTagging.setNumericalValue
	 */
	public static boolean setNumericalValue(String key, long value) {
		KTLog.d(TAG, "enter setNumericalValue, key = " + key + "; value = "
				+ value);
		// The long value goes through unchanged.
		return KTTagging.setNumericalValue(key, value);
	}

	/**
	 * Forwards to ElmeTia.update().
	 */
	public final static void update() {
		// Forwards directly and, unlike most methods here, writes no log line.
		ElmeTia.update();
	}

	/***
	 * request friends
	 */
	public static void friendList(final String callbackObj,
			final String callbackMethod) {
		KTLog.d(TAG, "enter friendList");
		// The listener's offset argument is not put into either message. Unity receives only the
		// friend array or the error.
		KTFriendship.friendList(new KTFriendship.OnGetFriendsListener() {

			@Override
			public void onGetFriendsResult(boolean success,
					final ArrayList<KTUser> friends, int offset,
					final KTError error) {
				if (success) {
					if (isPlatformUnity()) {
						KTLog.d(TAG, "enter friendList, Unity Platform, "
								+ "callbackObj = " + callbackObj + "; "
								+ "callbackMethod = " + callbackMethod);

						if ((callbackObj != null) && (callbackMethod != null)) {
							KTLog.d(TAG, "friendList dispatch paginator");
							JSONObject jObj = new JSONObject();
							try {
								// Success code 200. params is a JSONArray, not an object, and
								// there is no requestInfo. An empty friend list gives "params":[].
								jObj.put("what", LanvotecAdapter.FriendList);

								JSONArray jData = new JSONArray();

								// Each friend becomes an object with the same eleven user keys as
								// the account messages. The loop reads friends directly, so it
								// must be non-null on success.
								for (KTUser user : friends) {
									JSONObject jKTUser = new JSONObject();
									jKTUser.put("userId", user.getUserId());
									jKTUser.put("headerUrl", user.getHeaderUrl());
									jKTUser.put("nickname", user.getNickname());
									jKTUser.put("gender", user.getGender());
									jKTUser.put("city", user.getCity());
									jKTUser.put("score", user.getScore());
									jKTUser.put("rank", user.getRank());
									jKTUser.put("snsUserId", user.getSnsUserId());
									jKTUser.put("loginType",
											user.getLoginType());
									jKTUser.put("gameUserId",
											user.getGameUserId());
									jKTUser.put("needPresentNickname",
											user.getNeedPresentNickname());
									jData.put(jKTUser);
								}
								jObj.put("params", jData);
							} catch (JSONException e) {
								// A failed put is only logged, and the partly built message is
								// still sent.
								KTLog.e(TAG, "onLeaderboardReqSuccess failed", e);
							}

							unitySendMessage(callbackObj, callbackMethod,
									jObj.toString());

						} else {
							KTLog.w(TAG,
									"enter friendList, callback is null");
						}
					} else {
						KTLog.d(TAG, "enter friendList, C++ Platform");
						Tools.a((Activity) b_2.a(), new Runnable() {

							public void run() {
								// Native code receives the ArrayList of KTUser in the user slot,
								// with a null error.
								dispatchEvent2C4KTFriendship(
										LanvotecAdapter.FriendList, success,
										friends, null);
							}

						});

					}
				} else {
					if (isPlatformUnity()) {
						KTLog.d(TAG, "enter friendList, Unity Platform, "
								+ "callbackObj = " + callbackObj + "; "
								+ "callbackMethod = " + callbackMethod);

						if ((callbackObj != null) && (callbackMethod != null)) {
							KTLog.d(TAG, "friendList dispatch paginator");
							JSONObject jObj = new JSONObject();
							try {
								// Failure message with code 1000 and the error only. No
								// requestInfo is added, because the request had no arguments.
								jObj.put("what", Error);
								JSONObject jData = new JSONObject();
								jData.put("code", error.code);
								jData.put("description", error.description);

								jObj.put("params", jData);
							} catch (JSONException e) {
								KTLog.e(TAG, "onDispatchRewards failed", e);
							}

							unitySendMessage(callbackObj, callbackMethod,
									jObj.toString());

						} else {
							KTLog.w(TAG,
									"enter friendList, callback is null");
						}
					} else {
						KTLog.d(TAG, "enter friendList, C++ Platform");
						Tools.a((Activity) b_2.a(), new Runnable() {

							public void run() {
								// No list is passed on failure; the user slot is null and the
								// error carries the reason.
								dispatchEvent2C4KTFriendship(
										LanvotecAdapter.FriendList, success,
										null, error);
							}

						});

					}

				}

			}

		});
	}

	/**
	 * send friend requests to the given users
	 * 
	 * @param arrayList
	 *            the user ids you want to send the request to
	 */
	public static void sendFriendRequests(ArrayList<String> arrayList,
			int offset, final String callbackObj, final String callbackMethod) {
		KTLog.d(TAG, "enter sendFriendRequests");
		// The offset argument goes first and the id list second, the reverse of this method's
		// parameter order.
		KTFriendship.sendFriendRequests(offset, arrayList,
				new KTFriendship.OnAddFriendsListener() {

					@Override
					public void onAddFriendResult(boolean success,
							final int friendSize, final KTError error) {
						if (success) {
							if (isPlatformUnity()) {
								KTLog.d(TAG,
										"enter sendFriendRequests, Unity Platform, "
												+ "callbackObj = "
												+ callbackObj
												+ "; "
												+ "callbackMethod = "
												+ callbackMethod);

								if ((callbackObj != null)
										&& (callbackMethod != null)) {
									KTLog.d(TAG,
											"sendFriendRequests dispatch paginator");
									JSONObject jObj = new JSONObject();
									try {
										// Success code 201, with the number reported by the
										// listener under params.count.
										jObj.put("what",
												LanvotecAdapter.AddFriends);
										JSONObject jData = new JSONObject();
										jData.put("count", friendSize);
										jObj.put("params", jData);
									} catch (JSONException e) {
										KTLog.e(TAG, "onDispatchRewards failed",
												e);
									}

									unitySendMessage(callbackObj,
											callbackMethod, jObj.toString());

								} else {
									KTLog.w(TAG,
											"enter sendFriendRequests, callback is null");
								}
							} else {
								KTLog.d(TAG,
										"enter sendFriendRequests, C++ Platform");
								Tools.a((Activity) b_2.a(), new Runnable() {

									public void run() {
										// friendSize becomes a decimal String by concatenation, so
										// 3 arrives natively as "3", not as a boxed Integer.
										dispatchEvent2C4KTFriendship(
												LanvotecAdapter.AddFriends,
												success, "" + friendSize, null);
									}

								});

							}
						} else {
							if (isPlatformUnity()) {
								KTLog.d(TAG,
										"enter sendFriendRequests, Unity Platform, "
												+ "callbackObj = "
												+ callbackObj
												+ "; "
												+ "callbackMethod = "
												+ callbackMethod);

								if ((callbackObj != null)
										&& (callbackMethod != null)) {
									KTLog.d(TAG,
											"sendFriendRequests dispatch paginator");
									JSONObject jObj = new JSONObject();
									try {

										// Failure code 1000 with the error only; no requestInfo.
										jObj.put("what", Error);
										JSONObject jData = new JSONObject();
										jData.put("code", error.code);
										jData.put("description",
												error.description);
										jObj.put("params", jData);
									} catch (JSONException e) {
										KTLog.e(TAG, "onDispatchRewards failed",
												e);
									}

									unitySendMessage(callbackObj,
											callbackMethod, jObj.toString());

								} else {
									KTLog.w(TAG,
											"enter sendFriendRequests, callback is null");
								}
							} else {
								KTLog.d(TAG,
										"enter sendFriendRequests, C++ Platform");
								Tools.a((Activity) b_2.a(), new Runnable() {

									public void run() {
										// On failure the count slot carries the constant String
										// "0" alongside the error.
										dispatchEvent2C4KTFriendship(
												LanvotecAdapter.AddFriends,
												success, "0", error);
									}

								});

							}
						}
					}

				});
	}

	/***
	 * show friend requests list
	 */
	public static void showFriendRequestsView() {
		KTLog.d(TAG, "enter showFriendRequestsView");
		// Opens the SDK's view directly; no result is reported back.
		KTFriendship.showFriendRequestsView();
	}

	/********* Leaderboard *******/

	/**
	 * get current game leaderboard
	 * 
	 * @param leaderboardId
	 *            the leaderboard id
	 * @param cursor
	 *            the start index
	 * @param itemCount
	 *            scores count on the page
	 */
	public static final void gameLeaderboard(String leaderboardId, int cursor,
			int itemCount, final String callbackObj, final String callbackMethod) {
		KTLog.d(TAG, "enter gameLeaderboard, leaderboardId = " + leaderboardId
				+ "; startIndex = " + cursor + "; count = " + itemCount);
		// cursor and itemCount go to KTLeaderboard unchanged. Paging state is returned in the
		// paginator rather than kept here.
		KTLeaderboard.gameLeaderboard(leaderboardId, cursor, itemCount,
				new KTLeaderboard.OnGetGameLeaderboardListener() {

					@Override
					public void onGetGameLeaderboardResult(boolean success,
							String leaderboardId,
							final KTLeaderboardPaginator paginator,
							final KTError error) {
						// Inside the listener, leaderboardId means the listener's own argument,
						// which shadows the outer parameter of the same name. Every later use of
						// leaderboardId in it refers to the reported id.
						if (success) {

							if (isPlatformUnity()) {
								KTLog.d(TAG, "enter OnLeaderboardReq, Unity Platform, "
										+ "callbackObj = " + callbackObj + "; "
										+ "callbackMethod = " + callbackMethod);

								if ((callbackObj != null) && (callbackMethod != null)) {
									KTLog.d(TAG, "OnLeaderboardReq dispatch paginator");
									JSONObject jObj = new JSONObject();
									try {
										// Reported as ReqGlobalLeaderboard (301), the same code
										// globalLeaderboard uses.
										jObj.put("what", LanvotecAdapter.ReqGlobalLeaderboard);

										JSONObject jData = new JSONObject();
										// Scalar paging data from the paginator. paginator must be
										// non-null on success, because its getters are called
										// directly.
										jData.put("total", paginator.getTotal());
										jData.put("myRank", paginator.getMyRank());
										jData.put("myScore", paginator.getMyScore());
										jData.put("myScoreTag", paginator.getMyScoreTag());
										jData.put("myOriginScore",paginator.getMyOriginScore());
										jData.put("nextCursor",paginator.getNextCursor());
										jData.put("previousCursor",paginator.getPreviousCursor());
										jData.put("itemCount", paginator.getItemCount());
										JSONArray jKTUserMessageList = new JSONArray();
										// Each entry carries the eleven user keys plus scoreTag
										// and originScore. An empty page gives "items":[].
										for (KTUser user : paginator.getUsers()) {
											JSONObject jKTUserMessage = new JSONObject();
											jKTUserMessage.put("userId",
													user.getUserId());
											jKTUserMessage.put("headerUrl",
													user.getHeaderUrl());
											jKTUserMessage.put("nickname",
													user.getNickname());
											jKTUserMessage.put("gender",
													user.getGender());
											jKTUserMessage.put("city",
													user.getCity());
											jKTUserMessage.put("score",
													user.getScore());
											jKTUserMessage
													.put("rank", user.getRank());
											jKTUserMessage
													.put("scoreTag", user.getScoreTag());
											jKTUserMessage.put("originScore",
													user.getOriginScore());
											jKTUserMessage.put("snsUserId",
													user.getSnsUserId());
											jKTUserMessage.put("loginType",
													user.getLoginType());
											jKTUserMessage.put("gameUserId",
													user.getGameUserId());
											jKTUserMessage
													.put("needPresentNickname",
															user.getNeedPresentNickname());
											jKTUserMessageList.put(jKTUserMessage);
										}
										// The entry array and the board's name, icon and id
										// complete params.
										jData.put("items", jKTUserMessageList);
										jData.put("leaderboardName",
												paginator.getLeaderboardName());
										jData.put("leaderboardIcon",
												paginator.getLeaderboardIcon());
										jData.put("leaderboardId",
												paginator.getLeaderboardId());
										jObj.put("params", jData);

										JSONObject jReqInfo = new JSONObject();
										// Echoes the id from the listener, so Unity can match the
										// result to the board it asked for.
										jReqInfo.put("leaderboardId",
												leaderboardId);
										jObj.put("requestInfo", jReqInfo);
									} catch (JSONException e) {
										KTLog.e(TAG,
												"onLeaderboardReqSuccess failed",
												e);
									}

									unitySendMessage(callbackObj,
											callbackMethod, jObj.toString());

								} else {
									KTLog.w(TAG,
											"enter OnLeaderboardReq, callback is null");
								}

							} else {
								KTLog.d(TAG, "enter OnLeaderboardReq, C++ Platform");
								Tools.a((Activity) b_2.a(), new Runnable() {

									public void run() {
										// Native success passes the paginator in the user slot,
										// score 0 and a null scoreTag. Those two slots are used
										// only by reportScore.
										dispatchEvent2C4KTLeaderboard(
												LanvotecAdapter.ReqGlobalLeaderboard,
												success, paginator, 0, null,
												null);
									}

								});

							}

						} else {
							if (isPlatformUnity()) {
								KTLog.d(TAG,
										"enter OnLeaderboardReq, Unity Platform, "
										+ "callbackObj = " + callbackObj + "; "
										+ "callbackMethod = " + callbackMethod);

								// On failure the "dispatch" log line is written after the message
								// is built rather than before it, unlike the success branch.
								if ((callbackObj != null) && (callbackMethod != null)) {
										
										JSONObject jObj = new JSONObject();
										try {

											// Error code 1000 with code and description; error
											// must be non-null here.
											jObj.put("what", Error);
											JSONObject jData = new JSONObject();
											jData.put("code", error.code);
											jData.put("description", error.description);
											jObj.put("params", jData);

											JSONObject jReqInfo = new JSONObject();
											jReqInfo.put("leaderboardId",
													leaderboardId);
											jObj.put("requestInfo", jReqInfo);

										} catch (JSONException e) {
											KTLog.e(TAG, "onDispatchRewards failed", e);
										}
										KTLog.d(TAG, "OnLeaderboardReq dispatch paginator");
										unitySendMessage(callbackObj,
												callbackMethod, jObj.toString());
								} else {
									KTLog.w(TAG,
											"enter OnLeaderboardReq, callback is null");
								}
							} else {
								KTLog.d(TAG,
										"enter OnLeaderboardReq, C++ Platform");
								Tools.a((Activity) b_2.a(), new Runnable() {

									public void run() {
										// On failure the user slot carries the leaderboard id
										// String and the error, with score 0.
										dispatchEvent2C4KTLeaderboard(
												LanvotecAdapter.ReqGlobalLeaderboard,
												success, leaderboardId, 0,
												null, error);
									}

								});

							}
						}
					}

				});
	}

	/**
	 * get global leaderboard
	 * 
	 * @param leaderboardId
	 *            the leaderboard id
	 * @param cursor
	 *            the start index
	 * @param itemCount
	 *            scores count on the page
	 */
	public static final void globalLeaderboard(String leaderboardId,
			int cursor, int itemCount, final String callbackObj,
			final String callbackMethod) {
		KTLog.d(TAG, "enter globalLeaderboard, leaderboardId = "
				+ leaderboardId + "; startIndex = " + cursor + "; count = "
				+ itemCount);
		// Same flow and JSON layout as gameLeaderboard, but this request goes to
		// KTLeaderboard.globalLeaderboard through an OnGetLeaderboardListener.
		KTLeaderboard.globalLeaderboard(leaderboardId, cursor, itemCount,
				new KTLeaderboard.OnGetLeaderboardListener() {

					@Override
					public void onGetLeaderboardResult(boolean success,
							String leaderboardId,
							final KTLeaderboardPaginator paginator,
							final KTError error) {
						// This listener's leaderboardId also shadows the method parameter.
						if (success) {

							if (isPlatformUnity()) {
								KTLog.d(TAG,
										"enter onGetLeaderboardResult, Unity Platform, "
												+ "callbackObj = "
												+ callbackObj + "; "
												+ "callbackMethod = "
												+ callbackMethod);
								if ((callbackObj != null)
										&& (callbackMethod != null)) {
									KTLog.d(TAG,
											"onGetLeaderboardResult dispatch paginator");

									JSONObject jObj = new JSONObject();
									try {
										// Code 301, which is also used by gameLeaderboard.
										jObj.put("what",
												LanvotecAdapter.ReqGlobalLeaderboard);

										JSONObject jData = new JSONObject();
										jData.put("total", paginator.getTotal());
										jData.put("myRank",
												paginator.getMyRank());
										jData.put("myScore",
												paginator.getMyScore());
										jData.put("myScoreTag",
												paginator.getMyScoreTag());
										jData.put("myOriginScore",
												paginator.getMyOriginScore());
										jData.put("nextCursor",
												paginator.getNextCursor());
										jData.put("previousCursor",
												paginator.getPreviousCursor());
										jData.put("itemCount",
												paginator.getItemCount());
										JSONArray jKTUserMessageList = new JSONArray();
										// Same per-user object as the other leaderboard methods.
										// Changing keys in one copy without the others makes Unity
										// see different shapes for the same code.
										for (KTUser user : paginator.getUsers()) {
											JSONObject jKTUserMessage = new JSONObject();
											jKTUserMessage.put("userId",
													user.getUserId());
											jKTUserMessage.put("headerUrl",
													user.getHeaderUrl());
											jKTUserMessage.put("nickname",
													user.getNickname());
											jKTUserMessage.put("gender",
													user.getGender());
											jKTUserMessage.put("city",
													user.getCity());
											jKTUserMessage.put("score",
													user.getScore());
											jKTUserMessage.put("rank",
													user.getRank());
											jKTUserMessage.put("scoreTag",
													user.getScoreTag());
											jKTUserMessage.put("originScore",
													user.getOriginScore());
											jKTUserMessage.put("snsUserId",
													user.getSnsUserId());
											jKTUserMessage.put("loginType",
													user.getLoginType());
											jKTUserMessage.put("gameUserId",
													user.getGameUserId());
											jKTUserMessage
													.put("needPresentNickname",
															user.getNeedPresentNickname());
											jKTUserMessageList
													.put(jKTUserMessage);
										}
										jData.put("items", jKTUserMessageList);
										jData.put("leaderboardName",
												paginator.getLeaderboardName());
										jData.put("leaderboardIcon",
												paginator.getLeaderboardIcon());
										jData.put("leaderboardId",
												paginator.getLeaderboardId());
										jObj.put("params", jData);

										JSONObject jReqInfo = new JSONObject();
										jReqInfo.put("leaderboardId",
												leaderboardId);
										jObj.put("requestInfo", jReqInfo);

									} catch (JSONException e) {
										KTLog.e(TAG,
												"onGetLeaderboardResult failed",
												e);
									}

									// Sent even if a put failed, since the catch only logs.
									unitySendMessage(callbackObj,
											callbackMethod, jObj.toString());

								} else {
									KTLog.w(TAG,
											"enter onGetLeaderboardResult, callback is null");
								}

							} else {
								KTLog.d(TAG,
										"enter onGetLeaderboardResult, C++ Platform");
								Tools.a((Activity) b_2.a(), new Runnable() {

									public void run() {
										// Paginator in the user slot, 0 and null for score and
										// scoreTag, and no error.
										dispatchEvent2C4KTLeaderboard(
												LanvotecAdapter.ReqGlobalLeaderboard,
												success, paginator, 0, null,
												null);
									}

								});

							}

						} else {
							if (isPlatformUnity()) {
								KTLog.d(TAG,
										"enter onGetLeaderboardResult, Unity Platform, "
												+ "callbackObj = "
												+ callbackObj + "; "
												+ "callbackMethod = "
												+ callbackMethod);

								if ((callbackObj != null)
										&& (callbackMethod != null)) {

									JSONObject jObj = new JSONObject();
									try {

										// Failure uses code 1000 and keeps
										// requestInfo.leaderboardId, so Unity can tell which board
										// failed.
										jObj.put("what", Error);
										JSONObject jData = new JSONObject();
										jData.put("code", error.code);
										jData.put("description",
												error.description);
										jObj.put("params", jData);

										JSONObject jReqInfo = new JSONObject();
										jReqInfo.put("leaderboardId",
												leaderboardId);
										jObj.put("requestInfo", jReqInfo);

									} catch (JSONException e) {
										KTLog.e(TAG,
												"onGetLeaderboardResult failed",
												e);
									}
									KTLog.d(TAG,
											"onGetLeaderboardResult dispatch paginator");
									unitySendMessage(callbackObj,
											callbackMethod, jObj.toString());

								} else {
									KTLog.w(TAG,
											"enter onGetLeaderboardResult, callback is null");
								}
							} else {
								KTLog.d(TAG,
										"enter onGetLeaderboardResult, C++ Platform");
								Tools.a((Activity) b_2.a(), new Runnable() {

									public void run() {
										// The failed board's id String goes in the user slot, with
										// the error.
										dispatchEvent2C4KTLeaderboard(
												LanvotecAdapter.ReqGlobalLeaderboard,
												success, leaderboardId, 0,
												null, error);
									}

								});

							}
						}
					}

				});
	}

	/**
	 * get current game's player's friends leaderboard
	 * 
	 * @param leaderboardId
	 *            the leaderboard id
	 * @param cursor
	 *            the start index
	 * @param itemCount
	 *            scores count on the page
	 */
	public static final void friendsLeaderboard(String leaderboardId,
			int cursor, int itemCount, final String callbackObj,
			final String callbackMethod) {
		KTLog.d(TAG, "enter friendsLeaderboard, leaderboardId = "
				+ leaderboardId + "; startIndex = " + cursor + "; count = "
				+ itemCount);
		// Asks KTLeaderboard.friendsLeaderboard and reports with ReqFriendsLeaderboard (300). The
		// JSON layout is the same as the global board's.
		KTLeaderboard.friendsLeaderboard(leaderboardId, cursor, itemCount,
				new KTLeaderboard.OnGetFriendsLeaderboardListener() {

					@Override
					public void onGetFriendsLeaderboardResult(boolean success,
							String leaderboardId,
							final KTLeaderboardPaginator paginator,
							final KTError error) {
						if (success) {
							if (isPlatformUnity()) {
								KTLog.d(TAG,
										"enter onLeaderboardReqSuccess, Unity Platform, "
												+ "callbackObj = "
												+ callbackObj + "; "
												+ "callbackMethod = "
												+ callbackMethod);

								if ((callbackObj != null)
										&& (callbackMethod != null)) {
									KTLog.d(TAG,
											"onLeaderboardReqSuccess dispatch paginator");
									JSONObject jObj = new JSONObject();
									try {
										// Code 300 distinguishes friends results from the 301
										// global and game results.
										jObj.put("what",
												LanvotecAdapter.ReqFriendsLeaderboard);

										JSONObject jData = new JSONObject();
										jData.put("total", paginator.getTotal());
										jData.put("myRank",
												paginator.getMyRank());
										jData.put("myScore",
												paginator.getMyScore());
										jData.put("myScoreTag",
												paginator.getMyScoreTag());
										jData.put("myOriginScore",
												paginator.getMyOriginScore());
										jData.put("nextCursor",
												paginator.getNextCursor());
										jData.put("previousCursor",
												paginator.getPreviousCursor());
										jData.put("itemCount",
												paginator.getItemCount());
										JSONArray jKTUserMessageList = new JSONArray();
										// One object per user on the page, in the order the
										// paginator returns them.
										for (KTUser user : paginator.getUsers()) {
											JSONObject jKTUserMessage = new JSONObject();
											jKTUserMessage.put("userId",
													user.getUserId());
											jKTUserMessage.put("headerUrl",
													user.getHeaderUrl());
											jKTUserMessage.put("nickname",
													user.getNickname());
											jKTUserMessage.put("gender",
													user.getGender());
											jKTUserMessage.put("city",
													user.getCity());
											jKTUserMessage.put("score",
													user.getScore());
											jKTUserMessage.put("rank",
													user.getRank());
											jKTUserMessage.put("scoreTag",
													user.getScoreTag());
											jKTUserMessage.put("originScore",
													user.getOriginScore());
											jKTUserMessage.put("snsUserId",
													user.getSnsUserId());
											jKTUserMessage.put("loginType",
													user.getLoginType());
											jKTUserMessage.put("gameUserId",
													user.getGameUserId());
											jKTUserMessage
													.put("needPresentNickname",
															user.getNeedPresentNickname());
											jKTUserMessageList
													.put(jKTUserMessage);
										}
										jData.put("items", jKTUserMessageList);
										jData.put("leaderboardName",
												paginator.getLeaderboardName());
										jData.put("leaderboardIcon",
												paginator.getLeaderboardIcon());
										jData.put("leaderboardId",
												paginator.getLeaderboardId());
										jObj.put("params", jData);

										JSONObject jReqInfo = new JSONObject();
										jReqInfo.put("leaderboardId",
												leaderboardId);
										// requestInfo holds the listener's leaderboardId, which
										// shadows the outer parameter.
										jObj.put("requestInfo", jReqInfo);
									} catch (JSONException e) {
										KTLog.e(TAG,
												"onLeaderboardReqSuccess failed",
												e);
									}

									unitySendMessage(callbackObj,
											callbackMethod, jObj.toString());

								} else {
									KTLog.w(TAG,
											"enter onLeaderboardReqSuccess, callback is null");
								}

							} else {
								KTLog.d(TAG,
										"enter onLeaderboardReqSuccess, C++ Platform");
								Tools.a((Activity) b_2.a(), new Runnable() {

									public void run() {
										// Native success for code 300: paginator, score 0, no
										// scoreTag, no error.
										dispatchEvent2C4KTLeaderboard(
												LanvotecAdapter.ReqFriendsLeaderboard,
												success, paginator, 0, null,
												null);
									}

								});
							}
						} else {
							if (isPlatformUnity()) {
								KTLog.d(TAG,
										"enter onLeaderboardReqFailure, Unity Platform, "
												+ "callbackObj = "
												+ callbackObj + "; "
												+ "callbackMethod = "
												+ callbackMethod);

								if ((callbackObj != null)
										&& (callbackMethod != null)) {
									KTLog.d(TAG,
											"onLeaderboardReqFailure dispatch paginator");
									JSONObject jObj = new JSONObject();
									try {

										// Failure message with code 1000 and the board id under
										// requestInfo.
										jObj.put("what", Error);
										JSONObject jData = new JSONObject();
										jData.put("code", error.code);
										jData.put("description",
												error.description);
										jObj.put("params", jData);

										JSONObject jReqInfo = new JSONObject();
										jReqInfo.put("leaderboardId",
												leaderboardId);
										jObj.put("requestInfo", jReqInfo);

									} catch (JSONException e) {
										KTLog.e(TAG, "onDispatchRewards failed",
												e);
									}

									unitySendMessage(callbackObj,
											callbackMethod, jObj.toString());

								} else {
									KTLog.w(TAG,
											"enter onLeaderboardReqFailure, callback is null");
								}
							} else {
								KTLog.d(TAG,
										"enter onLeaderboardReqFailure, C++ Platform");
								Tools.a((Activity) b_2.a(), new Runnable() {

									public void run() {
										// Native failure for code 300 carries the board id String
										// and the error.
										dispatchEvent2C4KTLeaderboard(
												LanvotecAdapter.ReqFriendsLeaderboard,
												success, leaderboardId, 0,
												null, error);
									}

								});
							}
						}
					}

				});
	}

	/**
	 * Same flow and JSON layout as globalLeaderboard, but the request goes to
	 * KTLeaderboard.lastGlobalLeaderboard and every result is tagged with ReqLastGlobalLeaderboard
	 * (304).
	 */
	public static final void lastGlobalLeaderboard(String leaderboardId,
			int cursor, int itemCount, final String callbackObj,
			final String callbackMethod) {
		KTLog.d(TAG, "enter lastGlobalLeaderboard, leaderboardId = "
				+ leaderboardId + "; startIndex = " + cursor + "; count = "
				+ itemCount);
		// Reuses the OnGetLeaderboardListener type that globalLeaderboard uses; only the code 304
		// tells the two results apart.
		KTLeaderboard.lastGlobalLeaderboard(leaderboardId, cursor, itemCount,
				new KTLeaderboard.OnGetLeaderboardListener() {

					@Override
					public void onGetLeaderboardResult(boolean success,
							String leaderboardId,
							final KTLeaderboardPaginator paginator,
							final KTError error) {
						if (success) {

							if (isPlatformUnity()) {
								KTLog.d(TAG,
										"enter onGetLeaderboardResult, Unity Platform, "
												+ "callbackObj = "
												+ callbackObj + "; "
												+ "callbackMethod = "
												+ callbackMethod);
								if ((callbackObj != null)
										&& (callbackMethod != null)) {
									KTLog.d(TAG,
											"onGetLeaderboardResult dispatch paginator");

									JSONObject jObj = new JSONObject();
									try {
										// Code 304 is used on the success path only; failures use
										// 1000 like every other request.
										jObj.put("what",
												LanvotecAdapter.ReqLastGlobalLeaderboard);

										JSONObject jData = new JSONObject();
										jData.put("total", paginator.getTotal());
										jData.put("myRank",
												paginator.getMyRank());
										jData.put("myScore",
												paginator.getMyScore());
										jData.put("myScoreTag",
												paginator.getMyScoreTag());
										jData.put("myOriginScore",
												paginator.getMyOriginScore());
										jData.put("nextCursor",
												paginator.getNextCursor());
										jData.put("previousCursor",
												paginator.getPreviousCursor());
										jData.put("itemCount",
												paginator.getItemCount());
										JSONArray jKTUserMessageList = new JSONArray();
										// Same per-user object as the other leaderboard methods,
										// including scoreTag and originScore.
										for (KTUser user : paginator.getUsers()) {
											JSONObject jKTUserMessage = new JSONObject();
											jKTUserMessage.put("userId",
													user.getUserId());
											jKTUserMessage.put("headerUrl",
													user.getHeaderUrl());
											jKTUserMessage.put("nickname",
													user.getNickname());
											jKTUserMessage.put("gender",
													user.getGender());
											jKTUserMessage.put("city",
													user.getCity());
											jKTUserMessage.put("score",
													user.getScore());
											jKTUserMessage.put("rank",
													user.getRank());
											jKTUserMessage.put("scoreTag",
													user.getScoreTag());
											jKTUserMessage.put("originScore",
													user.getOriginScore());
											jKTUserMessage.put("snsUserId",
													user.getSnsUserId());
											jKTUserMessage.put("loginType",
													user.getLoginType());
											jKTUserMessage.put("gameUserId",
													user.getGameUserId());
											jKTUserMessage
													.put("needPresentNickname",
															user.getNeedPresentNickname());
											jKTUserMessageList
													.put(jKTUserMessage);
										}
										jData.put("items", jKTUserMessageList);
										jData.put("leaderboardName",
												paginator.getLeaderboardName());
										jData.put("leaderboardIcon",
												paginator.getLeaderboardIcon());
										jData.put("leaderboardId",
												paginator.getLeaderboardId());
										jObj.put("params", jData);

										JSONObject jReqInfo = new JSONObject();
										jReqInfo.put("leaderboardId",
												leaderboardId);
										jObj.put("requestInfo", jReqInfo);

									} catch (JSONException e) {
										KTLog.e(TAG,
												"onGetLeaderboardResult failed",
												e);
									}

									unitySendMessage(callbackObj,
											callbackMethod, jObj.toString());

								} else {
									KTLog.w(TAG,
											"enter onGetLeaderboardResult, callback is null");
								}

							} else {
								KTLog.d(TAG,
										"enter onGetLeaderboardResult, C++ Platform");
								Tools.a((Activity) b_2.a(), new Runnable() {

									public void run() {
										// Native success for code 304 passes the paginator in the
										// user slot.
										dispatchEvent2C4KTLeaderboard(
												LanvotecAdapter.ReqLastGlobalLeaderboard,
												success, paginator, 0, null,
												null);
									}

								});
								
							}

						} else {
							if (isPlatformUnity()) {
								KTLog.d(TAG,
										"enter onGetLeaderboardResult, Unity Platform, "
												+ "callbackObj = "
												+ callbackObj + "; "
												+ "callbackMethod = "
												+ callbackMethod);

								if ((callbackObj != null)
										&& (callbackMethod != null)) {
						
									JSONObject jObj = new JSONObject();
									try {

										// Error message for the previous-period request, with
										// requestInfo.leaderboardId echoed.
										jObj.put("what", Error);
										JSONObject jData = new JSONObject();
										jData.put("code", error.code);
										jData.put("description",
												error.description);
										jObj.put("params", jData);

										JSONObject jReqInfo = new JSONObject();
										jReqInfo.put("leaderboardId",
												leaderboardId);
										jObj.put("requestInfo", jReqInfo);

									} catch (JSONException e) {
										KTLog.e(TAG,
												"onGetLeaderboardResult failed",
												e);
									}
									KTLog.d(TAG,
											"onGetLeaderboardResult dispatch paginator");
									unitySendMessage(callbackObj,
											callbackMethod, jObj.toString());

								} else {
									KTLog.w(TAG,
											"enter onGetLeaderboardResult, callback is null");
								}
							} else {
								KTLog.d(TAG,
										"enter onGetLeaderboardResult, C++ Platform");
								Tools.a((Activity) b_2.a(), new Runnable() {

									public void run() {
										// Native failure for code 304 passes the board id String
										// and the error.
										dispatchEvent2C4KTLeaderboard(
												LanvotecAdapter.ReqLastGlobalLeaderboard,
												success, leaderboardId, 0,
												null, error);
									}

								});
								
							}
						}
					}

				});
	}

	/**
	 * Same flow as friendsLeaderboard, but the request goes to KTLeaderboard.lastFriendLeaderboard
	 * and results are tagged with ReqLastFriendsLeaderboard (303).
	 */
	public static final void lastFriendsLeaderboard(String leaderboardId,
			int cursor, int itemCount, final String callbackObj,
			final String callbackMethod) {
		KTLog.d(TAG, "enter lastFriendsLeaderboard, leaderboardId = "
				+ leaderboardId + "; startIndex = " + cursor + "; count = "
				+ itemCount);
		KTLeaderboard.lastFriendLeaderboard(leaderboardId, cursor, itemCount,
				new KTLeaderboard.OnGetFriendsLeaderboardListener() {

					@Override
					public void onGetFriendsLeaderboardResult(boolean success,
							String leaderboardId,
							final KTLeaderboardPaginator paginator,
							final KTError error) {
						if (success) {
							if (isPlatformUnity()) {
								KTLog.d(TAG,
										"enter onLeaderboardReqSuccess, Unity Platform, "
												+ "callbackObj = "
												+ callbackObj + "; "
												+ "callbackMethod = "
												+ callbackMethod);

								if ((callbackObj != null)
										&& (callbackMethod != null)) {
									KTLog.d(TAG,
											"onLeaderboardReqSuccess dispatch paginator");

									JSONObject jObj = new JSONObject();
									try {
										// Code 303 for a successful page of the previous friends
										// board.
										jObj.put("what",
												LanvotecAdapter.ReqLastFriendsLeaderboard);

										JSONObject jData = new JSONObject();
										jData.put("total", paginator.getTotal());
										jData.put("myRank",
												paginator.getMyRank());
										jData.put("myScore",
												paginator.getMyScore());
										jData.put("myScoreTag",
												paginator.getMyScoreTag());
										jData.put("myOriginScore",
												paginator.getMyOriginScore());
										jData.put("nextCursor",
												paginator.getNextCursor());
										jData.put("previousCursor",
												paginator.getPreviousCursor());
										jData.put("itemCount",
												paginator.getItemCount());
										JSONArray jKTUserMessageList = new JSONArray();
										// Each friend entry has the same keys as in the other
										// leaderboard messages.
										for (KTUser user : paginator.getUsers()) {
											JSONObject jKTUserMessage = new JSONObject();
											jKTUserMessage.put("userId",
													user.getUserId());
											jKTUserMessage.put("headerUrl",
													user.getHeaderUrl());
											jKTUserMessage.put("nickname",
													user.getNickname());
											jKTUserMessage.put("gender",
													user.getGender());
											jKTUserMessage.put("city",
													user.getCity());
											jKTUserMessage.put("score",
													user.getScore());
											jKTUserMessage.put("rank",
													user.getRank());
											jKTUserMessage.put("scoreTag",
													user.getScoreTag());
											jKTUserMessage.put("originScore",
													user.getOriginScore());
											jKTUserMessage.put("snsUserId",
													user.getSnsUserId());
											jKTUserMessage.put("loginType",
													user.getLoginType());
											jKTUserMessage.put("gameUserId",
													user.getGameUserId());
											jKTUserMessage
													.put("needPresentNickname",
															user.getNeedPresentNickname());
											jKTUserMessageList
													.put(jKTUserMessage);
										}
										jData.put("items", jKTUserMessageList);
										jData.put("leaderboardName",
												paginator.getLeaderboardName());
										jData.put("leaderboardIcon",
												paginator.getLeaderboardIcon());
										jData.put("leaderboardId",
												paginator.getLeaderboardId());
										jObj.put("params", jData);

										JSONObject jReqInfo = new JSONObject();
										jReqInfo.put("leaderboardId",
												leaderboardId);
										jObj.put("requestInfo", jReqInfo);
									} catch (JSONException e) {
										KTLog.e(TAG,
												"onLeaderboardReqSuccess failed",
												e);
									}

									unitySendMessage(callbackObj,
											callbackMethod, jObj.toString());

								} else {
									KTLog.w(TAG,
											"enter onLeaderboardReqSuccess, callback is null");
								}

							} else {
								KTLog.d(TAG,
										"enter onLeaderboardReqSuccess, C++ Platform");
								Tools.a((Activity) b_2.a(), new Runnable() {

									public void run() {
										// Native success for code 303 passes the paginator, score
										// 0, no scoreTag and no error.
										dispatchEvent2C4KTLeaderboard(
												LanvotecAdapter.ReqLastFriendsLeaderboard,
												success, paginator, 0, null,
												null);
									}

								});
								
							}

						} else {
							if (isPlatformUnity()) {
								KTLog.d(TAG,
										"enter onLeaderboardReqFailure, Unity Platform, "
												+ "callbackObj = "
												+ callbackObj + "; "
												+ "callbackMethod = "
												+ callbackMethod);

								if ((callbackObj != null)
										&& (callbackMethod != null)) {
									KTLog.d(TAG,
											"onLeaderboardReqFailure dispatch paginator");
									JSONObject jObj = new JSONObject();
									try {

										// Failure code 1000; error must be non-null because its
										// fields are read.
										jObj.put("what", Error);
										JSONObject jData = new JSONObject();
										jData.put("code", error.code);
										jData.put("description",
												error.description);
										jObj.put("params", jData);

										JSONObject jReqInfo = new JSONObject();
										jReqInfo.put("leaderboardId",
												leaderboardId);
										jObj.put("requestInfo", jReqInfo);

									} catch (JSONException e) {
										KTLog.e(TAG, "onDispatchRewards failed",
												e);
									}

									unitySendMessage(callbackObj,
											callbackMethod, jObj.toString());

								} else {
									KTLog.w(TAG,
											"enter onLeaderboardReqFailure, callback is null");
								}
							} else {
								KTLog.d(TAG,
										"enter onLeaderboardReqFailure, C++ Platform");
								Tools.a((Activity) b_2.a(), new Runnable() {

									public void run() {
										// Native failure for code 303 passes the board id String
										// and the error.
										dispatchEvent2C4KTLeaderboard(
												LanvotecAdapter.ReqLastFriendsLeaderboard,
												success, leaderboardId, 0,
												null, error);
									}

								});
								
							}
						}
					}

				});
	}

	/**
	 * report score to KT
	 * 
	 * @param score
	 *            player's score
	 * @param leaderboardId
	 *            the leaderboard id
	 * @param scoreTag
	 *            the score label info
	 */
	public static final void reportScore(long score, String leaderboardId,
			String scoreTag, final String callbackObj,
			final String callbackMethod) {
		KTLog.d(TAG, "enter reportScore, score = " + score
				+ "; leaderboardId = " + leaderboardId + ", scoreTag = "
				+ scoreTag);
		// score, leaderboardId and scoreTag are forwarded in that order. The listener later
		// reports them back, and those reported values are what the messages use.
		KTLeaderboard.reportScore(score, leaderboardId, scoreTag,
				new KTLeaderboard.OnReportScoreListener() {
					@Override
					public void onReportScoreResult(boolean success,
							String leaderboardId, final long score,
							final String scoreTag, final KTError error) {
						if (success) {
							if (isPlatformUnity()) {
								KTLog.d(TAG, "enter reportScore, Unity Platform, "
										+ "callbackObj = " + callbackObj + "; "
										+ "callbackMethod = " + callbackMethod);

								if ((callbackObj != null) && (callbackMethod != null)) {
									KTLog.d(TAG, "reportScore dispatch paginator");
									JSONObject jObj = new JSONObject();
									try {
										// A successful report has no params key at all. Only
										// "what":302 and requestInfo are sent.
										jObj.put("what", LanvotecAdapter.ReportScore);

										JSONObject jReqInfo = new JSONObject();
										jReqInfo.put("leaderboardId",
												leaderboardId);
										// score is a long, and org.json stores it as a number, so
										// large values keep their full precision in the JSON text.
										jReqInfo.put("score", score);
										jReqInfo.put("scoreTag", scoreTag);
										jObj.put("requestInfo", jReqInfo);
									} catch (JSONException e) {
										KTLog.e(TAG,
												"onLeaderboardReqSuccess failed",
												e);
									}

									unitySendMessage(callbackObj,
											callbackMethod, jObj.toString());

								} else {
									KTLog.w(TAG,
											"enter reportScore, callback is null");
								}

							} else {
								KTLog.d(TAG,
										"enter reportScore, C++ Platform");
								Tools.a((Activity) b_2.a(), new Runnable() {

									public void run() {
										// The native success call is the one place the score and
										// scoreTag slots carry real values. The board id goes in
										// the user slot.
										dispatchEvent2C4KTLeaderboard(
												LanvotecAdapter.ReportScore,
												success, leaderboardId, score,
												scoreTag, null);
									}

								});
								
							}
						} else {
							if (isPlatformUnity()) {
								KTLog.d(TAG,
										"enter reportScore, Unity Platform, "
												+ "callbackObj = " + callbackObj
												+ "; " + "callbackMethod = "
												+ callbackMethod);

								if ((callbackObj != null)
										&& (callbackMethod != null)) {
									KTLog.d(TAG,
											"reportScore dispatch paginator");
									JSONObject jObj = new JSONObject();
									try {

										// The failure requestInfo has leaderboardId and score but
										// no scoreTag, while the native failure call below does
										// receive scoreTag.
										jObj.put("what", Error);
										JSONObject jData = new JSONObject();
										jData.put("code", error.code);
										jData.put("description",
												error.description);
										jObj.put("params", jData);

										JSONObject jReqInfo = new JSONObject();
										jReqInfo.put("leaderboardId",
												leaderboardId);
										jReqInfo.put("score", score);
										jObj.put("requestInfo", jReqInfo);

									} catch (JSONException e) {
										KTLog.e(TAG, "onDispatchRewards failed",
												e);
									}

									unitySendMessage(callbackObj,
											callbackMethod, jObj.toString());

								} else {
									KTLog.w(TAG,
											"enter reportScore, callback is null");
								}
							} else {
								KTLog.d(TAG,
										"enter reportScore, C++ Platform");
								Tools.a((Activity) b_2.a(), new Runnable() {

									public void run() {
										// Native failure repeats the reported id, score and tag
										// with the error.
										dispatchEvent2C4KTLeaderboard(
												LanvotecAdapter.ReportScore,
												success, leaderboardId, score,
												scoreTag, error);
									}

								});
								
							}
						}

					}

				});
	}

	/***
	 * Shows the login view and forwards the login result to Unity or the
	 * native layer.
	 * 
	 * @param animated
	 *            whether the login view can be closed
	 */

	public static void showLoginView(boolean animated,
			final String callbackObj, final String callbackMethod) {
		KTLog.d(TAG, "enter showLoginView, closeable = " + animated);
		// The boolean goes unchanged to KTAccountManager.showLoginView. The log line labels it
		// closeable. The result arrives in the listener after the view finishes.
		KTAccountManager.showLoginView(animated, new KTAccountManager.KTLoginListener() {

			@Override
			public void onLoginResult(boolean success, final KTUser user,
					final KTError error) {
				if (success) {
					if (isPlatformUnity()) {
						KTLog.d(TAG, "enter showLoginView, Unity Platform, "
								+ "callbackObj = " + callbackObj + "; "
								+ "callbackMethod = " + callbackMethod);

						if ((callbackObj != null) && (callbackMethod != null)) {
							KTLog.d(TAG, "showLoginView dispatch paginator");
							JSONObject jObj = new JSONObject();
							try {
								// Success code 102 with the logged-in user's profile.
								jObj.put("what", LanvotecAdapter.LoginViewLogin);
								JSONObject jData = new JSONObject();
								JSONObject jReqInfo = new JSONObject();

								jData.put("userId", user.getUserId());
								jData.put("headerUrl", user.getHeaderUrl());
								jData.put("nickname", user.getNickname());
								jData.put("gender", user.getGender());
								jData.put("city", user.getCity());

								jData.put("score", user.getScore());

								jData.put("rank", user.getRank());

								jData.put("snsUserId", user.getSnsUserId());

								jData.put("loginType", user.getLoginType());

								jData.put("gameUserId", user.getGameUserId());

								jData.put("needPresentNickname",
										user.getNeedPresentNickname());

								// requestInfo.userId repeats params.userId, because the view takes
								// no id from the caller.
								jReqInfo.put("userId", user.getUserId());

								jObj.put("params", jData);
								jObj.put("requestInfo", jReqInfo);
							} catch (JSONException e) {
								KTLog.e(TAG, "showLoginView failed", e);
							}

							unitySendMessage(callbackObj, callbackMethod,
									jObj.toString());

						} else {
							KTLog.w(TAG,
									"enter showLoginView, callback is null");
						}

					} else {
						KTLog.d(TAG, "enter showLoginView, C++ Platform");
						Tools.a((Activity) b_2.a(), new Runnable() {

							public void run() {

								dispatchEvent2C4KTAccountmanager(
										LanvotecAdapter.LoginViewLogin,
										success, user, null);
							}

						});
					}
				} else {
					if (isPlatformUnity()) {
						KTLog.d(TAG, "enter showLoginView, Unity Platform, "
								+ "callbackObj = " + callbackObj + "; "
								+ "callbackMethod = " + callbackMethod);

						if ((callbackObj != null) && (callbackMethod != null)) {
							KTLog.d(TAG, "showLoginView dispatch paginator");
							JSONObject jObj = new JSONObject();
							try {

								// Failure sends code 1000 with the error and no requestInfo.
								jObj.put("what", Error);
								JSONObject jData = new JSONObject();
								jData.put("code", error.code);
								jData.put("description", error.description);
								jObj.put("params", jData);

							} catch (JSONException e) {
								KTLog.e(TAG, "onLoginFailed failed", e);
							}

							unitySendMessage(callbackObj, callbackMethod,
									jObj.toString());

						} else {
							KTLog.w(TAG,
									"enter LoginViewLogin, callback is null");
						}
					} else {
						KTLog.d(TAG, "enter LoginViewLogin, C++ Platform");
						Tools.a((Activity) b_2.a(), new Runnable() {

							public void run() {
								// No user on failure: the user slot is null and the error explains
								// why.
								dispatchEvent2C4KTAccountmanager(
										LanvotecAdapter.LoginViewLogin,
										success, null, error);
							}

						});
					}

				}
			}
		});
	}

	/***
	 * Forwards login status changes to Unity or the native layer.
	 */
	public static void setLoginStatusChangedListener(final String callbackObj,
			final String callbackMethod) {
		// Registers without a log line at the call site. Each status change reaches this listener,
		// which forwards it with code 100.
		KTAccountManager
				.setLoginStatusChangedListener(new KTAccountManager.OnLoginStatusChangedListener() {

					@Override
					public void onLoginStatusChanged(boolean loggedIn,
							final KTUser user) {
						// Unity or native is chosen at each change, not at registration.
						if (isPlatformUnity()) {
							KTLog.d(TAG,
									"enter setLoginStatusChangedListerer, Unity Platform, "
											+ "callbackObj = " + callbackObj
											+ "; " + "callbackMethod = "
											+ callbackMethod);

							if ((callbackObj != null)
									&& (callbackMethod != null)) {
								KTLog.d(TAG,
										"setLoginStatusChangedListerer dispatch paginator");
								JSONObject jObj = new JSONObject();
								try {
									jObj.put("what",
											LanvotecAdapter.LoginStatusChanged);

									JSONObject jData = new JSONObject();
									// isLogin is always present, so Unity can read the state even
									// when there is no user.
									jData.put("isLogin", loggedIn);

									// User fields are read only when logged in, so user may be
									// null on logout without failing here.
									if (loggedIn == true) {
										jData.put("userId", user.getUserId());
										jData.put("headerUrl", user.getHeaderUrl());
										jData.put("nickname", user.getNickname());
										jData.put("gender", user.getGender());
										jData.put("city", user.getCity());

										jData.put("score", user.getScore());

										jData.put("rank", user.getRank());

										jData.put("snsUserId", user.getSnsUserId());

										jData.put("loginType", user.getLoginType());

										jData.put("gameUserId",
												user.getGameUserId());

										jData.put("needPresentNickname",
												user.getNeedPresentNickname());

									} else {
										// With org.json, putting a null value removes the key, so
										// a logout message is just
										// {"what":100,"params":{"isLogin":false}}.
										jData.put("userId", null);
									}

									jObj.put("params", jData);
								} catch (JSONException e) {
									KTLog.e(TAG,
											"onLeaderboardReqSuccess failed",
											e);

								}

								unitySendMessage(callbackObj, callbackMethod,
										jObj.toString());

							} else {
								KTLog.w(TAG,
										"enter setLoginStatusChangedListerer, callback is null");
							}
						} else {
							KTLog.d(TAG,
									"enter setLoginStatusChangedListerer, C++ Platform");
							// The login state travels in the succeed position, and the error is
							// always null.
							Tools.a((Activity) b_2.a(), new Runnable() {

								public void run() {
									// On logout, user may be null.
									dispatchEvent2C4KTAccountmanager(
											LanvotecAdapter.LoginStatusChanged,
											loggedIn, user, null);
								}

							});
						}
					}
				});
	}

	/**
	 * check if there is an interstitial notification
	 */
	public static boolean hasInterstitialNotification(String identifier) {
		KTLog.d(TAG, "enter hasInterstitialNotification, identifier = "
				+ identifier);
		// Answers directly from ElmeTia; no callback is involved.
		return ElmeTia.hasInterstialNotification(identifier);
	}

	/***
	 * Forwards activity status changes to Unity or the native layer.
	 */
	public static void setOnActivityStatusChangedListener(
			final String callbackObj, final String callbackMethod) {
		KTLog.d(TAG, "enter setOnActivityStatusChangedListener");
		// Each change in activity status is forwarded with code 3 and the hasNewActivity flag.
		ElmeTia.setOnActivityStatusChangedListener(new ElmeTia.OnActivityStatusChangedListener() {

			@Override
			public void onActivityChanged(final boolean hasNewActivity) {
				if (isPlatformUnity()) {
					KTLog.d(TAG, "enter onActivityChanged, Unity Platform, "
							+ "callbackObj = " + callbackObj + "; "
							+ "callbackMethod = " + callbackMethod);

					if ((callbackObj != null) && (callbackMethod != null)) {
						KTLog.d(TAG,
								"onActivityChanged dispatch isHasNew="
										+ hasNewActivity);
						JSONObject jObj = new JSONObject();
						try {
							// Code ShouldShowTip (3). params holds only hasNewActivity.
							jObj.put("what", LanvotecAdapter.ShouldShowTip);

							JSONObject jData = new JSONObject();
							jData.put("hasNewActivity", hasNewActivity);
							jObj.put("params", jData);
						} catch (JSONException e) {
							KTLog.e(TAG, "onDispatchRewards failed", e);
						}

						unitySendMessage(callbackObj, callbackMethod,
								jObj.toString());

					} else {
						KTLog.w(TAG,
								"enter onActivityChanged, callback is null");
					}
				} else {
					KTLog.d(TAG, "enter onActivityChanged, C++ Platform");
					Tools.a((Activity) b_2.a(), new Runnable() {

						public void run() {
							// Native code receives hasNewActivity in the succeed position, with
							// both object slots null.
							dispatchEvent2C4ElmeTia(
									LanvotecAdapter.ShouldShowTip,
									hasNewActivity, null, null);
						}

					});
				}
			}
		});
	}

	/***
	 * when kt had appeared, this method will be callback to you.
	 * 
	 */
	public static void setOnAppearListener(final String callbackObj,
			final String callbackMethod) {
		KTLog.d(TAG, "enter setOnAppearListener");
		// Fires when the SDK view appears and is forwarded with code 0.
		ElmeTia.setOnAppearListener(new ElmeTia.OnAppearListener() {

			@Override
			public void onAppear() {
				if (isPlatformUnity()) {
					KTLog.d(TAG, "enter onAppear, Unity Platform, "
							+ "callbackObj = " + callbackObj + "; "
							+ "callbackMethod = " + callbackMethod);
					if ((callbackObj != null) && (callbackMethod != null)) {
						// Unlike the other callbacks, the Unity text does not come from a
						// JSONObject. It is the string returned by b() on a t instance whose a
						// field was set to DidAppear.
						t jCallBack = new t();
						jCallBack.a = DidAppear;
						String json = jCallBack.b();
						unitySendMessage(callbackObj, callbackMethod, json);
					} else {
						KTLog.w(TAG, "enter onAppear, callback is null");
					}

				} else {
					KTLog.d(TAG, "enter onAppear, C++ Platform");
					Tools.a((Activity) b_2.a(), new Runnable() {

						public void run() {
							// Appear and disappear carry no data; succeed is false and both object
							// slots are null.
							dispatchEvent2C4ElmeTia(LanvotecAdapter.DidAppear,
									false, null, null);
						}

					});
				}
			}
		});
	}

	/***
	 * when kt had disappeared, this method will be callback to you.
	 * 
	 */
	public static void setOnDisappearListener(final String callbackObj,
			final String callbackMethod) {
		KTLog.d(TAG, "enter setOnDisappearListener");
		ElmeTia.setOnDisappearListener(new ElmeTia.OnDisappearListener() {

			@Override
			public void onDisappear() {
				if (isPlatformUnity()) {
					KTLog.d(TAG, "enter onDisappear, Unity Platform, "
							+ "callbackObj = " + callbackObj + "; "
							+ "callbackMethod = " + callbackMethod);
					if ((callbackObj != null) && (callbackMethod != null)) {
						// Built the same way as the appear message, but with DidDisappear (1).
						t jCallBack = new t();
						jCallBack.a = DidDisappear;
						String json = jCallBack.b();
						unitySendMessage(callbackObj, callbackMethod, json);
					} else {
						KTLog.w(TAG, "enter onDisappear, callback is null");
					}

				} else {
					KTLog.d(TAG, "enter onDisappear, C++ Platform");
					Tools.a((Activity) b_2.a(), new Runnable() {

						public void run() {
							// Native code gets code 1 with no data.
							dispatchEvent2C4ElmeTia(
									LanvotecAdapter.DidDisappear, false, null,
									null);
						}

					});

				}
			}
		});
	}

	/***
	 * when a deep link is opened, this method will be callback to you.
	 * 
	 */
	public static void setOnDeepLinkListener(final String callbackObj,
			final String callbackMethod) {
		KTLog.d(TAG, "enter setOnDeepLinkListener");
		// Every opened deep link is forwarded with code 5 and the link text.
		ElmeTia.setOnDeepLinkListener(new ElmeTia.OnDeepLinkListener() {

			@Override
			public void onDeepLink(final String deepLink) {
				if (isPlatformUnity()) {
					KTLog.d(TAG, "enter onDeepLink, Unity Platform, "
							+ "callbackObj = " + callbackObj + "; "
							+ "callbackMethod = " + callbackMethod);

					if ((callbackObj != null) && (callbackMethod != null)) {
						KTLog.d(TAG, "onDeepLink dispatch deepLink=" + deepLink);
						JSONObject jObj = new JSONObject();
						try {
							jObj.put("what", LanvotecAdapter.DeepLink);

							JSONObject jData = new JSONObject();
							// linkScheme holds the whole string passed to onDeepLink, not only its
							// scheme part.
							jData.put("linkScheme", deepLink);
							jObj.put("params", jData);
						} catch (JSONException e) {
							KTLog.e(TAG, "onDeepLink failed", e);
						}

						unitySendMessage(callbackObj, callbackMethod,
								jObj.toString());

					} else {
						KTLog.w(TAG, "enter onDeepLink, callback is null");
					}
				} else {
					KTLog.d(TAG, "enter onDeepLink, C++ Platform");
					Tools.a((Activity) b_2.a(), new Runnable() {

						public void run() {
							// The link travels in the second object slot. The user slot is null
							// and succeed is false.
							dispatchEvent2C4ElmeTia(
									LanvotecAdapter.DeepLink, false, null,
									deepLink);
						}

					});
				}
			}
		});
	}

	/***
	 * when kt availability changed, this method will be callback to you.
	 * 
	 */
	public static void setOnAvailabilityChangedListener(
			final String callbackObj, final String callbackMethod) {
		KTLog.d(TAG, "enter setOnAvailabilityChangedListener");
		// Each change of availability is forwarded with code 4 and the new flag.
		ElmeTia.setOnAvailabilityChangedListener(new ElmeTia.OnAvailabilityChangedListener() {
			@Override
			public void onAvailabilityChanged(final boolean isEnabled) {
				if (isPlatformUnity()) {
					KTLog.d(TAG, "enter onAvailabilityChanged, Unity Platform, "
							+ "callbackObj = " + callbackObj + "; "
							+ "callbackMethod = " + callbackMethod);

					if ((callbackObj != null) && (callbackMethod != null)) {
						KTLog.d(TAG, "onAvailabilityChanged dispatch isEnabled="
								+ isEnabled);
						JSONObject jObj = new JSONObject();
						try {
							jObj.put("what",
									LanvotecAdapter.AvailabilityChanged);

							JSONObject jData = new JSONObject();
							// params.isEnabled carries the value reported by the SDK, the same
							// value isEnabled() would return at that moment per ElmeTia.
							jData.put("isEnabled", isEnabled);
							jObj.put("params", jData);
						} catch (JSONException e) {
							KTLog.e(TAG, "onAvailabilityChanged failed", e);
						}

						unitySendMessage(callbackObj, callbackMethod,
								jObj.toString());

					} else {
						KTLog.w(TAG,
								"enter onAvailabilityChanged, callback is null");
					}
				} else {
					KTLog.d(TAG, "enter onAvailabilityChanged, C++ Platform");
					Tools.a((Activity) b_2.a(), new Runnable() {

						public void run() {
							// The new availability travels in the succeed position.
							dispatchEvent2C4ElmeTia(
									LanvotecAdapter.AvailabilityChanged,
									isEnabled, null, null);
						}

					});
				}
			}

		});

	}

	/***
	 * Forwards dispatched rewards to Unity or the native layer.
	 */
	public static void setOnDispatchRewardsListener(final String callbackObj,
			final String callbackMethod) {
		KTLog.d(TAG, "enter setOnDispatchRewardsListener");
		// Each reward batch is forwarded with code 2.
		ElmeTia.setOnDispatchRewardsListener(new ElmeTia.OnDispatchRewardsListener() {
			@Override
			public void onDispatchRewards(
					final ArrayList<KTRewardItem> rewards) {
				if (isPlatformUnity()) {
					KTLog.d(TAG, "enter onDispatchRewards, Unity Platform, "
							+ "callbackObj = " + callbackObj + "; "
							+ "callbackMethod = " + callbackMethod);

					if ((callbackObj != null) && (callbackMethod != null)) {
						JSONObject jObj = new JSONObject();
						try {
							// params is a JSONArray with one entry per reward. An empty batch
							// gives "params":[].
							jObj.put("what", DidDispatchReward);

							JSONArray jData = new JSONArray();
							// Each reward becomes {"typeId","name","value"} with the getter
							// values. rewards must be non-null, or the loop throws.
							for (KTRewardItem object : rewards) {
								JSONObject jRewardObject = new JSONObject();
								jRewardObject.put("typeId",
										object.getTypeId());
								jRewardObject.put("name", object.getName());
								jRewardObject.put("value", object.getValue());
								jData.put(jRewardObject);
							}
							jObj.put("params", jData);
						} catch (JSONException e) {
							KTLog.e(TAG, "onDispatchRewards failed", e);
						}

						unitySendMessage(callbackObj, callbackMethod,
								jObj.toString());

					} else {
						KTLog.w(TAG,
								"enter onDispatchRewards, callback is null");
					}
				} else {
					KTLog.d(TAG, "enter onDispatchRewards, C++ Platform");
					Tools.a((Activity) b_2.a(), new Runnable() {

						public void run() {
							// Native code receives the reward ArrayList itself in the second
							// object slot.
							dispatchEvent2C4ElmeTia(
									LanvotecAdapter.DidDispatchReward, false,
									null, rewards);
						}

					});
				}
			}
		});
	}

	/***
	 * Forwards the sound start event to Unity or the native layer.
	 */
	public static void setOnSoundStartListener(final String callbackObj,
			final String callbackMethod) {
		KTLog.d(TAG, "enter setOnSoundStartListener");
		// Sound start is forwarded with code 7 and no data.
		ElmeTia.setOnSoundStartListener(new ElmeTia.OnSoundStartListener() {

			@Override
			public void onSoundStart() {
				if (isPlatformUnity()) {
					KTLog.d(TAG, "enter OnSoundStart, Unity Platform, "
							+ "callbackObj = " + callbackObj + "; "
							+ "callbackMethod = " + callbackMethod);

					if ((callbackObj != null) && (callbackMethod != null)) {
						KTLog.d(TAG, "onSoundStart dispatch");
						JSONObject jObj = new JSONObject();
						try {
							// The message is only {"what":7}; there is no params key.
							jObj.put("what", LanvotecAdapter.SoundStart);
						} catch (JSONException e) {
							KTLog.e(TAG, "onSoundStart failed", e);
						}

						unitySendMessage(callbackObj, callbackMethod,
								jObj.toString());

					} else {
						KTLog.w(TAG, "enter OnSoundStart, callback is null");
					}
				} else {
					KTLog.d(TAG, "enter OnSoundStart, C++ Platform");
					Tools.a((Activity) b_2.a(), new Runnable() {

						public void run() {
							// No data beyond the code; succeed is false.
							dispatchEvent2C4ElmeTia(
									LanvotecAdapter.SoundStart, false, null,
									null);
						}

					});
				}
			}
		});
	}

	/***
	 * Forwards the sound stop event to Unity or the native layer.
	 */
	public static void setOnSoundStopListener(final String callbackObj,
			final String callbackMethod) {
		KTLog.d(TAG, "enter setOnSoundStopListener");

		// Sound stop is forwarded with code 8 and no data.
		ElmeTia.setOnSoundStopListener(new ElmeTia.OnSoundStopListener() {
			@Override
			public void onSoundStop() {
				if (isPlatformUnity()) {
					KTLog.d(TAG, "enter OnSoundStop, Unity Platform, "
							+ "callbackObj = " + callbackObj + "; "
							+ "callbackMethod = " + callbackMethod);

					if ((callbackObj != null) && (callbackMethod != null)) {
						KTLog.d(TAG, "onSoundStop dispatch");
						JSONObject jObj = new JSONObject();
						try {
							// The message is only {"what":8}.
							jObj.put("what", LanvotecAdapter.SoundStop);
						} catch (JSONException e) {
							KTLog.e(TAG, "onSoundStop failed", e);
						}

						unitySendMessage(callbackObj, callbackMethod,
								jObj.toString());

					} else {
						KTLog.w(TAG, "enter OnSoundStop, callback is null");
					}
				} else {
					KTLog.d(TAG, "enter OnSoundStop, C++ Platform");
					Tools.a((Activity) b_2.a(), new Runnable() {

						public void run() {
							dispatchEvent2C4ElmeTia(
									LanvotecAdapter.SoundStop, false, null,
									null);
						}

					});
				}
			}

		});
	}

	public final static void setChannelId(String channelId) {
		KTLog.d(TAG, "enter setChannelId, channelId = " + channelId);
		// The channel id is passed on unchanged and without validation.
		a_2.a(channelId);
	}

	/***
	 * Does nothing.
	 */
	public static void setOnLoginWithUserNameListener(String callbackObj,
			String callbackMethod) {
	}

	/***
	 * Does nothing.
	 */
	public static void setOnRegisterWithUserNameListener(String callbackObj,
			String callbackMethod) {
	}

	/***
	 * Does nothing.
	 */
	public static void setOnResetPasswordListener(String callbackObj,
			String callbackMethod) {
	}

	/***
	 * Request the interstitial notification with the given identifier.
	 */
	public final static void requestInterstitialNotification(String identifier) {
		KTLog.d(TAG, "enter requestInterstitialNotification, identifier = "
				+ identifier);
		// Only requests the notification. Showing it and receiving its events goes through
		// showInterstitialNotification.
		ElmeTia.requestInterstialNotification(identifier);
	}

	/***
	 * enable or disable notifications
	 */
	public final static void setNotificationEnabled(boolean isEnabled) {
		KTLog.d(TAG, "enter setNotificationEnabled, isEnabled = " + isEnabled);
		// The flag is passed straight to ElmeTia.
		ElmeTia.setNotificationEnabled(isEnabled);
	}

	/***
	 * Shows the interstitial notification and forwards its events to Unity or
	 * the native layer.
	 */
	public final static void showInterstitialNotification(
			final String callbackObj, final String callbackMethod,
			String identifier) {
		KTLog.d(TAG, "enter showInterstitialNotification, identifier = "
				+ identifier);
		// The listener receives every event for this identifier and forwards each one with code 6.
		ElmeTia.showInterstitialNotification(identifier,
				new ElmeTia.OnInterstialNotificationEventListener() {
					@Override
					public void onIntersitialNotificationEvent(
							String identifier, final ElmeTia.KTInterstialNotificationEvent event) {
						if (isPlatformUnity()) {
							KTLog.d(TAG, "enter showIntersitialNotification, Unity Platform, "
											+ "callbackObj = " + callbackObj
											+ "; " + "callbackMethod = "
											+ callbackMethod);
							if ((callbackObj != null)
									&& (callbackMethod != null)) {
								KTLog.d(TAG,
										"onIntersitialNotificationEvent event ="
												+ event.getValue());
								JSONObject jObj = new JSONObject();
								try {
									// Code InterstitialNotification (6). params holds the
									// identifier and the numeric event value.
									jObj.put("what",
											LanvotecAdapter.InterstitialNotification);

									JSONObject jData = new JSONObject();
									// Uses the identifier reported by the listener, which shadows
									// the method parameter.
									jData.put("identifier", identifier);
									jData.put("notificationEvent",
											event.getValue());
									jObj.put("params", jData);
								} catch (JSONException e) {
									KTLog.e(TAG,
											"onIntersitialNotificationEvent failed",
											e);
								}

								unitySendMessage(callbackObj, callbackMethod,
										jObj.toString());

							} else {
								KTLog.w(TAG,
										"enter onIntersitialNotificationEvent, callback is null");
							}
						} else {
							KTLog.d(TAG, "enter onIntersitialNotificationEvent, C++ Platform, event.getValue() = " + event.getValue());
							// Copies the listener's identifier into a final local so the Runnable
							// can capture it under any Java version.
							final String eventIdentifier = identifier;
							Tools.a((Activity) b_2.a(), new Runnable() {

								public void run() {
									// The identifier goes in the user slot, and the event value is
									// turned into a String by concatenation in the second slot.
									dispatchEvent2C4ElmeTia(
											LanvotecAdapter.InterstitialNotification,
											false, eventIdentifier, ""+event.getValue());
								}

							});
						}
					}

				});
	}

	public final static void showInterstitialNotification() {
		KTLog.d(TAG, "enter showInterstitialNotification");
		// The no-argument overload registers no listener, so events from this call are not
		// forwarded anywhere.
		ElmeTia.showInterstialNotification();
	}

	/***
	 * show the lanvotec view
	 */
	public final static void showLanvotecView() {
		KTLog.d(TAG, "enter showLanvotecView");
		// Opens the main SDK view. Appear and disappear callbacks, if registered, report its
		// visibility.
		ElmeTia.show();
	}

	public final static void showRedemptionView() {
		KTLog.d(TAG, "enter showRedemptionView");
		// Forwards directly with no callback.
		ElmeTia.showRedemptionView();
	}

	/***
	 * get user's data
	 */
	public static void userProfile(String userId, final String callbackObj,
			final String callbackMethod) {
		KTLog.d(TAG, "enter userProfile, userId = " + userId);
		// The listener later reports success, the requested user name and the profile, and this
		// adapter forwards them with code 101.
		KTAccountManager.userProfile(userId, new KTAccountManager.OnGetUserInfoListener() {

			@Override
			public void onGetUserInfoResult(boolean success, String userName,
					final KTUser user, final KTError error) {
				if (success) {
					if (isPlatformUnity()) {
						KTLog.d(TAG, "enter userProfile, Unity Platform, "
								+ "callbackObj = " + callbackObj + "; "
								+ "callbackMethod = " + callbackMethod);

						if ((callbackObj != null) && (callbackMethod != null)) {
							KTLog.d(TAG, "userProfile dispatch paginator");
							JSONObject jObj = new JSONObject();
							try {
								// Success code 101 with the full profile under params.
								jObj.put("what", LanvotecAdapter.UserProfile);

								JSONObject jData = new JSONObject();
								JSONObject jReqInfo = new JSONObject();

								jData.put("userId", user.getUserId());
								jData.put("headerUrl", user.getHeaderUrl());
								jData.put("nickname", user.getNickname());
								jData.put("gender", user.getGender());
								jData.put("city", user.getCity());

								jData.put("score", user.getScore());

								jData.put("rank", user.getRank());

								jData.put("snsUserId", user.getSnsUserId());

								jData.put("loginType", user.getLoginType());

								jData.put("gameUserId", user.getGameUserId());

								jData.put("needPresentNickname",
										user.getNeedPresentNickname());

								jObj.put("params", jData);

								// requestInfo.userId holds the name reported by the listener, not
								// the userId argument.
								jReqInfo.put("userId", userName);
								jObj.put("requestInfo", jReqInfo);

							} catch (JSONException e) {
								KTLog.e(TAG, "onGetUserInfoResult failed", e);
							}

							unitySendMessage(callbackObj, callbackMethod,
									jObj.toString());

						} else {
							KTLog.w(TAG,
									"enter userProfile, callback is null");
						}
					} else {
						KTLog.d(TAG, "enter userProfile, C++ Platform");
						Tools.a((Activity) b_2.a(), new Runnable() {

							public void run() {
								dispatchEvent2C4KTAccountmanager(
										LanvotecAdapter.UserProfile, success,
										user, null);
							}

						});
					}
				} else {
					if (isPlatformUnity()) {
						KTLog.d(TAG, "enter userProfile, Unity Platform, "
								+ "callbackObj = " + callbackObj + "; "
								+ "callbackMethod = " + callbackMethod);

						if ((callbackObj != null) && (callbackMethod != null)) {
							KTLog.d(TAG, "userProfile dispatch paginator");
							JSONObject jObj = new JSONObject();
							try {
								// Failure code 1000, with the requested name echoed under
								// requestInfo.
								jObj.put("what", Error);

								JSONObject jData = new JSONObject();
								JSONObject jReqInfo = new JSONObject();

								jData.put("code", error.code);
								jData.put("description", error.description);
								jObj.put("params", jData);

								jReqInfo.put("userId", userName);
								jObj.put("requestInfo", jReqInfo);
							} catch (JSONException e) {
								KTLog.e(TAG, "onDispatchRewards failed", e);
							}

							unitySendMessage(callbackObj, callbackMethod,
									jObj.toString());

						} else {
							KTLog.w(TAG,
									"enter userProfile, callback is null");
						}
					} else {
						KTLog.d(TAG, "enter userProfile, C++ Platform");
						Tools.a((Activity) b_2.a(), new Runnable() {

							public void run() {
								// Native failure passes the requested name String in the user
								// slot, with the error.
								dispatchEvent2C4KTAccountmanager(
										LanvotecAdapter.UserProfile, success,
										userName, error);
							}

						});
					}
				}
			}
		});
	}

	public final static void setScreenshotRotation(float degree) {
		KTLog.d(TAG, "enter setScreenshotRotation, degree = " + degree);
		// The angle is forwarded unchanged; no range is enforced here.
		ElmeTia.setScreenshotRotation(degree);
	}

	/***
	 * Send image to KT
	 * 
	 * @param imagePath
	 *            image path
	 * @param description
	 */
	public final static void shareImageToKT(String imagePath, String description) {
		KTLog.d(TAG, "enter shareImageToKT, imagePath = " + imagePath
				+ "; description = " + description);
		// Passes an empty title to the three-argument ElmeTia call.
		ElmeTia.shareImageToKT(imagePath, "", description);
	}

	/***
	 * Send image to KT
	 * 
	 * @param imagePath
	 *            image path
	 * @param title
	 * @param description
	 */
	public final static void shareImageToKT(String imagePath, String title,
			String description) {
		KTLog.d(TAG, "enter shareImageToKT, imagePath = " + imagePath
				+ "; title = " + title + "; description = " + description);
		// All three strings go through unchanged.
		ElmeTia.shareImageToKT(imagePath, title, description);
	}

	/***
	 * Send a screenshot to KT
	 * 
	 * @param description
	 */
	public final static void shareScreenshotToKT(String description) {
		KTLog.d(TAG, "enter shareScreenshotToKT, description = " + description);
		// Passes an empty title to the two-argument ElmeTia call.
		ElmeTia.shareScreenshotToKT("", description);
	}

	/***
	 * Send a screenshot to KT
	 * 
	 * @param title
	 * @param description
	 */
	public final static void shareScreenshotToKT(String title,
			String description) {
		KTLog.d(TAG, "enter shareScreenshotToKT, title = " + title
				+ "; description = " + description);
		// Both strings go through unchanged.
		ElmeTia.shareScreenshotToKT(title, description);
	}

	/***
	 * Send video to KT
	 * 
	 * @param videoPath
	 *            video path
	 * @param description
	 */
	public final static void shareVideoToKT(String videoPath, String description) {
		KTLog.d(TAG, "enter shareVideoToKT, videoPath = " + videoPath
				+ "; description = " + description);
		// Passes an empty title to the three-argument ElmeTia call.
		ElmeTia.shareVideoToKT(videoPath, "", description);
	}

	/***
	 * Send video to KT
	 * 
	 * @param videoPath
	 *            video path
	 * @param title
	 * @param description
	 */
	public final static void shareVideoToKT(String videoPath, String title,
			String description) {
		KTLog.d(TAG, "enter shareVideoToKT, videoPath = " + videoPath
				+ "; title = " + title + "; description = " + description);
		// All three strings go through unchanged.
		ElmeTia.shareVideoToKT(videoPath, title, description);
	}

	/***
	 * open the group chat view
	 * 
	 * @param gameCode
	 */
	public static void showGroupChatView(String gameCode) {
		KTLog.d(TAG, "enter showGroupChatView, gameCode = " + gameCode);
		// Opens the chat view directly; message counts come only through
		// addOnGroupMessageChangedListener.
		KTChat.showGroupChatView(gameCode);
	}

	public static void addOnGroupMessageChangedListener(
			final String callbackObj, final String callbackMethod,
			String gameGroupID) {
		KTLog.d(TAG,
				"enter addOnGroupMessageChangedListener, gameGroupID = "
						+ gameGroupID);
		// The listener is passed first and the group id second.
		// removeOnGroupMessageChangedListener takes the same group id to undo the registration.
		KTChat.addOnGroupMessageChangedListener(
				new KTChat.OnGroupMessageChangedListener() {
					@Override
					public void onGroupMessageChanged(final String gameCode, final int unreadCount) {
						KTLog.d(TAG, "enter adapter onGroupMessageChanged unreadCount="+unreadCount);
						// Unlike the other callbacks, there is no null check on callbackObj or
						// callbackMethod here. unitySendMessage's empty check is what drops a
						// message when either is null or empty.
						if (isPlatformUnity()) {
							KTLog.d(TAG,
									"enter addOnGroupMessageChangedListener, Unity Platform, callbackObj = "
											+ callbackObj
											+ "; callbackMethod = "
											+ callbackMethod);

							JSONObject jObj = new JSONObject();
							try {
								jObj.put("what",
										LanvotecAdapter.GroupMessageChanged);
								JSONObject jData = new JSONObject();
								// params holds the unread count and the game code reported by the
								// listener.
								jData.put("unreadCount", unreadCount);
								jData.put("gameCode", gameCode);
								jObj.put("params", jData);
							} catch (JSONException e) {
								KTLog.e(TAG, "GroupMessageChanged failed", e);
							}
							unitySendMessage(callbackObj, callbackMethod,
									jObj.toString());
						} else {
							KTLog.d(TAG,
									"enter addOnGroupMessageChangedListener, C++ Platform, callbackObj = "
											+ callbackObj
											+ "; callbackMethod = "
											+ callbackMethod);
							Tools.a((Activity) b_2.a(), new Runnable() {

								public void run() {
									// succeed is always true. The game code goes in the user slot,
									// the count as a decimal String (for example 5 becomes "5"),
									// and the error is null.
									dispatchEvent2C4KTChat(
											LanvotecAdapter.GroupMessageChanged,
											true, gameCode, ""+unreadCount, null);
								}

							});
						}

					}
				}, gameGroupID);
	}

	public static void removeOnGroupMessageChangedListener(String gameGroupID) {
		KTLog.d(TAG, "enter removeOnGroupMessageChangedListener, gameGroupID = "
				+ gameGroupID);
		// The group id must match the one given to addOnGroupMessageChangedListener.
		KTChat.removeOnGroupMessageChangedListener(gameGroupID);
	}

	/**
	 * Chat dispatcher. The user slot carries the game code and obj2 the unread count String.
	 */
	public static native Object dispatchEvent2C4KTChat(int what,
			boolean succeed, Object user, Object obj2, KTError error);

	/**
	 * Account dispatcher. The user slot holds a KTUser on success, or a String or null on failure,
	 * depending on the request.
	 */
	public static native Object dispatchEvent2C4KTAccountmanager(int what,
			boolean succeed, Object user, KTError error);

	/**
	 * Friendship dispatcher. The user slot holds the friend list, the count String "N", "0" on a
	 * failed send, or null.
	 */
	public static native Object dispatchEvent2C4KTFriendship(int what,
			boolean succeed, Object user, KTError error);

	/**
	 * Leaderboard dispatcher. The user slot holds the paginator or the board id String. score and
	 * scoreTag are filled only for reportScore.
	 */
	public static native Object dispatchEvent2C4KTLeaderboard(int what,
			boolean succeed, Object user, long score, String scoreTag,
			KTError error);

	/**
	 * View and event dispatcher. succeed carries a flag for some codes, and user and obj2 carry
	 * the identifier, the link, the rewards or the event value.
	 */
	public static native Object dispatchEvent2C4ElmeTia(int what,
			boolean succeed, Object user, Object obj2);

	public static final void captureScreenshotAndShare() {
		// nothing to do.
	}

	/**
	 * Every callback calls this, so each routing decision writes a debug log line with the current
	 * flag.
	 */
	private static boolean isPlatformUnity() {
		KTLog.d(TAG, "enter isPlatformUnity, sIsPlatformUnity = "
				+ sIsPlatformUnity);
		return sIsPlatformUnity;
	}

	/**
	 * Despite the get prefix, returns nothing and overwrites the flag. Its rule is looser than
	 * setOwnerActivity's, and whichever of the two runs last decides the route.
	 */
	public static void getIsPlatformUnity() {
		try {
			Class<?> clazz = Class.forName("com.unity3d.player.UnityPlayer");
			// Only checks that the Unity player class can be loaded. It does not compare
			// activities, so a native activity in an app that bundles Unity still gets true.
			sIsPlatformUnity = (clazz != null) ? true : false;
		} catch (Exception e) {
			// Any failure to load the class means no Unity, so results go to the native
			// dispatchers.
			sIsPlatformUnity = false;
		}

		KTLog.w(TAG, "enter getIsPlatformUnity, sIsPlatformUnity is "
				+ sIsPlatformUnity);

	}

	/**
	 * Delivers one message to the Unity object and method named by the caller. Failures are logged
	 * here rather than passed back.
	 */
	private static void unitySendMessage(String callbackObj,
			String callbackMethod, String messageContent) {

		KTLog.d(TAG, "enter unitySendMessage, callbackObj = " + callbackObj);

		KTLog.d(TAG, "enter unitySendMessage, callbackMethod = "
				+ callbackMethod);

		KTLog.d(TAG, "enter unitySendMessage, messageContent = "
				+ messageContent);

		// TextUtils.isEmpty treats null and length zero alike. Built JSON is never empty, since
		// even an empty object prints as "{}", so in practice only the target names trip this
		// check.
		if (TextUtils.isEmpty(callbackObj) || TextUtils.isEmpty(callbackMethod)
				|| TextUtils.isEmpty(messageContent)) {
			KTLog.w(TAG, "enter unitySendMessage, parameter is null");
			return;
		}

		try {
			// The class and method are looked up again on each call; nothing is cached between
			// messages.
			Class<?> c = Class.forName("com.unity3d.player.UnityPlayer");

			KTLog.d(TAG, "enter unitySendMessage, c = " + c);

			if (c != null) {
				// Looks up the static UnitySendMessage(String, String, String) method, matching
				// the three string arguments passed below.
				Method m = c.getMethod("UnitySendMessage", String.class,
						String.class, String.class);

				KTLog.d(TAG, "enter unitySendMessage, m = " + m);

				// For a static method, invoke ignores its first argument, so passing the Class
				// object as receiver has no effect on the call.
				m.invoke(c, callbackObj, callbackMethod, messageContent);

			} else {
				KTLog.w(TAG, "enter unitySendMessage, c == null");
			}
		} catch (Exception e) {
			// Any reflection failure, or an exception thrown inside Unity's method, is printed and
			// logged. It never propagates to the SDK listener that triggered the send.
			e.printStackTrace();
			KTLog.w(TAG, "enter unitySendMessage, "
					+ "can not sendMessage to Unity", e);
		}
	}

}

/*
 * Static facade for recording game analytics events: user profile fields, key/value and numeric
 * values, stage start, pass and fail, level-ups, and charge requests and successes. Each method
 * passes b_2.a() plus its own arguments straight to an overload on a_2 and returns that call's
 * boolean unchanged, so this class keeps no state of its own.
 */
package com.elmetia.open;

import com.elmetia.core.b_2;
import com.elmetia.z.a_2;

public class KTTagging {

	/**
	 * limitLevel and userType are forwarded as given, with no range check here.
	 */
	public static boolean setUserProfile(String field, int limitLevel, int userType){
		return a_2.a(b_2.a(), field, limitLevel, userType) ;
	}
	
	public static boolean setValue(String key, String value){
		return a_2.a(b_2.a(), key, value);
	}
	
	public static boolean setNumericalValue(String key, long value){
		return a_2.a(b_2.a(), key, value);
	}

	public static boolean onStageStart(int stage){
		return a_2.a(b_2.a(), stage);
	}
	
	// 1 marks the stage as passed, 0 as failed
	public static boolean onStagePass(int stage, long duration){
		return a_2.a(b_2.a(), stage, 1, duration) ;
	}
	
	public static boolean onStageFailed(int stage, long duration){
		return a_2.a(b_2.a(), stage, 0, duration);
	}
	
	public static boolean onLevelUp(int level, long levelDuration){
		return a_2.a(b_2.a(),level,levelDuration);
	}
	
	public static boolean onChargeRequest(String orderId, String productId, double price, String currency, long goldAmount, String payChannel){
		return a_2.a(b_2.a(),orderId,productId,price,currency,goldAmount,payChannel);
	}
	
	public static boolean onChargeSuccess(String orderId){
		return a_2.b(b_2.a(),orderId);
	}
}

/*
 * Typed accessors on the cloud user record for game progress and appearance. Each pair writes and
 * reads one named field with put and the matching get, so all state lives in the user's field map.
 * The equipments field holds a list of AVEquipment objects, which links the user to the Equipment
 * records. The three maximum floor fields and the total floor count are stored independently, and
 * nothing here derives one from another.
 */
package org.cocos2dx.cpp;

import com.avos.avoscloud.AVUser;

import java.util.List;

/**
 * Extends AVUser, so these fields are kept on the account record itself.
 */
public class AVGameUser extends AVUser{
	/**
	 * The stored list is returned as List<AVEquipment> without checking its elements.
	 */
	public List<AVEquipment> getEquipments(){return getList("equipments");}
	public void setEquipments(List<AVEquipment> equipments){put("equipments",equipments);}	
	public String getAttachedUserId(){return getString("attachedUserId");}
	/**
	 * Stores another user's id as a plain string, not as a pointer.
	 */
	public void setAttachedUserId(String targetUserId){put("attachedUserId",targetUserId);}
	public String getNickName(){return getString("nickName");}
	public void setNickName(String nickName){put("nickName",nickName);}
	public int getCharacterLevel(){return getInt("characterLevel");}
	public void setCharacterLevel(int characterLevel){put("characterLevel",characterLevel);}
	public int getMaxGameFloor(){return getInt("maxGameFloor");}
	public void setMaxGameFloor(int maxGameFloor){put("maxGameFloor",maxGameFloor);}
	public int getMaxGameFloor2(){return getInt("maxGameFloor2");}
	public void setMaxGameFloor2(int maxGameFloor2){put("maxGameFloor2",maxGameFloor2);}
	public int getMaxGameFloor3(){return getInt("maxGameFloor3");}
	public void setMaxGameFloor3(int maxGameFloor3){put("maxGameFloor3",maxGameFloor3);}
	public int getTotalGameFloor(){return getInt("totalGameFloor");}
	public void setTotalGameFloor(int totalGameFloor){put("totalGameFloor",totalGameFloor);}
	public int getAchievementPoint(){return getInt("achievementPoint");}
	public void setAchievementPoint(int achievementPoint){put("achievementPoint",achievementPoint);}
	public int getWealth(){return getInt("wealth");}
	public void setWealth(int wealth){put("wealth",wealth);}
	public int getMonsterKillingCount(){return getInt("monsterKillingCount");}
	public void setMonsterKillingCount(int monsterKillingCount){put("monsterKillingCount",monsterKillingCount);}
	/**
	 * The model fields hold index numbers that select the eye, helm and mouth variants.
	 */
	public int getModelEye(){return getInt("modelEye");}
	public void setModelEye(int newIndex){put("modelEye",newIndex);}
	public int getModelHelm(){return getInt("modelHelm");}
	public void setModelHelm(int newIndex){put("modelHelm",newIndex);}
	public int getModelMouth(){return getInt("modelMouth");}
	public void setModelMouth(int newIndex){put("modelMouth",newIndex);}
	/**
	 * Kept apart from modelHelm, so the helm index is kept while the helmet is hidden.
	 */
	public boolean getHelmetVisible(){return getBoolean("helmetVisible");}
	public void setHelmetVisible(boolean helmetVisible){put("helmetVisible",helmetVisible);}
}

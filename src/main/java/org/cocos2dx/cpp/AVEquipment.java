/*
 * Typed accessors for one equipment record stored as a cloud object of class "Equipment". Each
 * setter writes one named field with put, and its getter reads the same field back, so the values
 * live in the object's field map rather than in Java fields. The four string keys pair by number
 * with four double values.
 */
package org.cocos2dx.cpp;

import android.os.Parcelable;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

/**
 * The annotation binds this subclass to the "Equipment" class name on the server.
 */
@AVClassName("Equipment")
public class AVEquipment extends AVObject {
	/**
	 * Lets the object pass through a Parcel, where it is rebuilt by the shared AVObjectCreator.
	 */
	public static final Parcelable.Creator CREATOR = AVObjectCreator.instance;
	public void setType(int type){put("type",type);}
	public int getType(){return getInt("type");}
	public void setGameId(int id){put("gameId",id);}
	public int getGameId(){return getInt("gameId");}
	public void setHaveId(int id){put("haveId",id);}
	public int getHaveId(){return getInt("haveId");}
	public void setRarity(int rarity){put("rarity",rarity);}
	public int getRarity(){return getInt("rarity");}
	public void setReformedCount(int reformedCount){put("reformedCount",reformedCount);}
	public int getReformedCount(){return getInt("reformedCount");}
	public void setStrengthenLevel(int strengthenLevel){put("strengthenLevel",strengthenLevel);}
	public int getStrengthenLevel(){return getInt("strengthenLevel");}
	/**
	 * The field is stored under "goldened", not under the accessor's name, so queries must use
	 * that key.
	 */
	public void setGoldPoint(boolean goldened){put("goldened",goldened);}
	public boolean getGoldPoint(){return getBoolean("goldened");}
	/**
	 * The field is stored under "reformedAttrIndex", not "reformedIndex".
	 */
	public void setReformedIndex(int reformedIndex){put("reformedAttrIndex", reformedIndex);}
	public int getReformedIndex(){return getInt("reformedAttrIndex");}
	/**
	 * key1 to key4 pair with value1 to value4 by their number.
	 */
	public void setKey1(String key1){put("key1",key1);}
	public String getKey1(){return getString("key1");}
	public void setKey2(String key2){put("key2",key2);}
	public String getKey2(){return getString("key2");}
	public void setKey3(String key3){put("key3",key3);}
	public String getKey3(){return getString("key3");}
	public void setKey4(String key4){put("key4",key4);}
	public String getKey4(){return getString("key4");}
	public void setValue1(double value1){put("value1",value1);}
	public double getValue1(){return getDouble("value1");}
	public void setValue2(double value2){put("value2",value2);}
	public double getValue2(){return getDouble("value2");}
	public void setValue3(double value3){put("value3",value3);}
	public double getValue3(){return getDouble("value3");}
	public void setValue4(double value4){put("value4",value4);}
	public double getValue4(){return getDouble("value4");}
}

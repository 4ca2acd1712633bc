/*
 * Connects native Cocos2d-x game code to the LeanCloud (AVOS) backend through static entry points
 * that take JSON text and run asynchronous SDK calls. Those calls cover sign-up, login, player
 * queries, saving the player, and file upload, download and delete. Each outcome goes back to
 * native code through makeNativeCallbackCall, which wraps it in a {methodName, result, json}
 * envelope and hands it to callbackResult on the GL thread; transfer percentages go through
 * callbackProgress. The converters between AVGameUser/AVEquipment and JSON maps share the k* key
 * constants, so native code must use the same key names. Most operations depend on the SDK's
 * current logged-in user, so a successful logIn or logInWithAttachedUserId must come before
 * saveCurrentPlayer, saveFile, deleteFile and getFile's fallback branch.
 */
package org.cocos2dx.cpp;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.avos.avoscloud.AVACL;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.DeleteCallback;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.GetCallback;
import com.avos.avoscloud.GetDataCallback;
import com.avos.avoscloud.LogInCallback;
import com.avos.avoscloud.ProgressCallback;
import com.avos.avoscloud.SaveCallback;
import com.avos.avoscloud.SignUpCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class AVCloudManager {

    /**
     * Field names shared by the server records and the JSON exchanged with native code; renaming
     * one changes both the stored column and the key native code must read or send.
     */
    public static final String kNickName = "nickName", kUsername = "username",
            kCharacterLevel = "characterLevel", kTotalGameFloor = "totalGameFloor",
            kMaxGameFloor = "maxGameFloor", kMaxGameFloor2 = "maxGameFloor2",
            kMaxGameFloor3 = "maxGameFloor3",
            kAchievementPoint = "achievementPoint",
            kMonsterKillingCount = "monsterKillingCount", kWealth = "wealth",
            kObjectId = "objectId", kModelEye = "modelEye",
            kModelHelm = "modelHelm", kModelMouth = "modelMouth",
            kHelmetVisible = "helmetVisible", kAttachedUserId = "attachedUserId",
            kGameSave = "gameSave";

    /**
     * Equipment key read back from native JSON by setJsonMapToGameUser and fetched at login.
     * gameUserToJson instead writes the list under kOldEquipments, so outgoing and incoming
     * equipment use different keys.
     */
    public static final String kEquipments = "newEquipments";

    /**
     * Per-equipment field names used by equipmentToJson and setJsonMapToEquipment; kOldEquipments
     * is the key gameUserToJson uses for the user's equipment list.
     */
    public static final String kType = "type", kHaveId = "haveId",
            kGameId = "gameId", kRarity = "rarity",
            kReformedCount = "reformedCount", kStrengthenLevel = "strengthenLevel",
            kGoldened = "goldened",
            kReformedAttrIndex = "reformedAttrIndex",
            kOldEquipments = "equipments";

    /**
     * Each equipment carries up to four key/value attribute pairs. Keys are strings and values are
     * ints, coerced through allToInt when read.
     */
    public static final String kKey1 = "key1", kValue1 = "value1",
            kKey2 = "key2", kValue2 = "value2",
            kKey3 = "key3", kValue3 = "value3",
            kKey4 = "key4", kValue4 = "value4";

    /**
     * Number of wearing slots; setJsonMapToGameUser keeps one equipment per type 1 through 8,
     * indexed by slot position 0 through 7.
     */
    public static final int AVMaxWearingEquipment = 8;
    /**
     * Implemented in native code; only called from the Runnables queued by makeNativeCallbackCall
     * and makeNativeProgressCallbackCall, so it runs on the GL thread.
     */
    public static native void callbackResult(String result);
    public static native void callbackProgress(int progress);

    /**
     * Builds one flat JSON object per equipment. Null strings become "" so native code always
     * receives a string; an empty objectId marks an unsaved equipment, which jsonToEquipment later
     * uses to decide whether to make a new object.
     */
    public static String equipmentToJson(AVEquipment e) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(kObjectId, e.getObjectId() != null ? e.getObjectId() : "");
        map.put(kType, e.getType());
        map.put(kGameId, e.getGameId());
        map.put(kHaveId, e.getHaveId());
        map.put(kRarity, e.getRarity());
        map.put(kReformedCount, e.getReformedCount());
        map.put(kStrengthenLevel, e.getStrengthenLevel());
        // The goldened key carries the boolean from getGoldPoint, matching the boolean cast in
        // setJsonMapToEquipment.
        map.put(kGoldened, e.getGoldPoint());
        map.put(kReformedAttrIndex, e.getReformedIndex());
        map.put(kKey1, e.getKey1() != null ? e.getKey1() : "");
        map.put(kValue1, e.getValue1());
        map.put(kKey2, e.getKey2() != null ? e.getKey2() : "");
        map.put(kValue2, e.getValue2());
        map.put(kKey3, e.getKey3() != null ? e.getKey3() : "");
        map.put(kValue3, e.getValue3());
        map.put(kKey4, e.getKey4() != null ? e.getKey4() : "");
        map.put(kValue4, e.getValue4());
        return JSON.toJSONString(map);
    }

    /**
     * Serialises the user's profile and appearance fields with nulls mapped to "" for strings. The
     * equipment list is nested as JSON strings rather than objects, e.g.
     * "equipments":["{\"type\":1,...}",...], so native code must parse each element a second time.
     */
    public static String gameUserToJson(AVGameUser user) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(kAttachedUserId, user.getAttachedUserId() != null ? user.getAttachedUserId() : "");
        map.put(kObjectId, user.getObjectId() != null ? user.getObjectId() : "");
        map.put(kUsername, user.getUsername() != null ? user.getUsername() : "");
        map.put(kNickName, user.getNickName() != null ? user.getNickName() : "");
        map.put(kCharacterLevel, user.getCharacterLevel());
        map.put(kMaxGameFloor, user.getMaxGameFloor());
        map.put(kMaxGameFloor2, user.getMaxGameFloor2());
        map.put(kMaxGameFloor3, user.getMaxGameFloor3());
        map.put(kTotalGameFloor, user.getTotalGameFloor());
        map.put(kAchievementPoint, user.getAchievementPoint());
        map.put(kWealth, user.getWealth());
        map.put(kMonsterKillingCount, user.getMonsterKillingCount());
        map.put(kModelEye, user.getModelEye());
        map.put(kModelHelm, user.getModelHelm());
        map.put(kModelMouth, user.getModelMouth());
        map.put(kHelmetVisible, user.getHelmetVisible());
        List<AVEquipment> equipments = user.getEquipments();
        // With no equipment list, the equipments key is left out entirely rather than sent as an
        // empty array.
        if (equipments != null) {
            List<String> equipmentsJson = new ArrayList<String>();
            for (AVEquipment e : equipments) {
                equipmentsJson.add(equipmentToJson(e));
            }
            map.put(kOldEquipments, equipmentsJson);
        }
        String json = JSON.toJSONString(map);
        System.out.println("gameUser to json " + json);
        return json;
    }

    /**
     * Coerces a parsed JSON number or numeric string to int; e.g. 3.7 becomes 3, 5 stays 5, "12"
     * becomes 12. Any other type, including null, gives -1. A non-numeric string throws
     * NumberFormatException from parseInt.
     */
    public static int allToInt(Object obj) {
        int value = -1;
        if (obj instanceof Double) {
            value = (int) (double) obj;
        } else if (obj instanceof Integer) {
            value = (int) obj;
        } else if (obj instanceof String) {
            value = Integer.parseInt((String) obj);
        }
        return value;
    }

    /**
     * Returns the text of the first array element whose type equals the given slot type, or ""
     * when the array is null, empty or has no match. Callers test the result's length, so "" means
     * no data for this slot.
     */
    public static String findJsonForEquipment(int type, JSONArray oldEquipments) {
        if (oldEquipments == null || oldEquipments.size() == 0) {
            return "";
        }
        for (int i = 0; i < oldEquipments.size(); i++) {
            Object object = oldEquipments.get(i);
            // Each element is re-serialised and parsed into a map so fastjson objects of any form
            // can be read by key; elements are expected to be JSON objects.
            String json = JSON.toJSONString(object);
            Map<String, Object> map = (Map<String, Object>) JSON.parse(json);
            if (map.containsKey(kType)) {
                // The cast to int assumes the parser produced an Integer for type; the first match
                // wins, so a duplicated type after it is ignored.
                if ((int) map.get(kType) == type) {
                    return json;
                }
            }
        }
        return "";
    }

    /**
     * Clears every stat and attribute pair to an empty state but leaves type untouched. The
     * reformed index goes to -1 rather than 0, marking no reformed attribute. The caller sets the
     * type afterwards.
     */
    public static void resetEquipment(AVEquipment equipment) {
        equipment.setGameId(0);
        equipment.setHaveId(0);
        equipment.setRarity(0);
        equipment.setReformedCount(0);
        equipment.setStrengthenLevel(0);
        equipment.setGoldPoint(false);
        equipment.setReformedIndex(-1);
        equipment.setKey1("");
        equipment.setValue1(0);
        equipment.setKey2("");
        equipment.setValue2(0);
        equipment.setKey3("");
        equipment.setValue3(0);
        equipment.setKey4("");
        equipment.setValue4(0);
    }

    /**
     * Parses the text to a map and applies it through setJsonMapToEquipment, so only keys present
     * in the text change the equipment.
     */
    public static void setJsonToEquipment(AVEquipment equipment, String json) {
        System.out.println("set json to equipment" + json);
        Map<String, Object> map = (Map<String, Object>) JSON.parse(json);
        setJsonMapToEquipment(equipment, map);
    }

    /**
     * Partial update: each field is overwritten only if its key is present, and absent keys keep
     * the equipment's current value. Integer and boolean fields are cast directly, so they must
     * arrive as JSON ints or booleans. The four value fields go through allToInt and also accept
     * doubles or numeric strings.
     */
    public static void setJsonMapToEquipment(AVEquipment equipment, Map<String, Object> map) {

        if (map.containsKey(kType)) {
            equipment.setType((int) map.get(kType));
        }
        if (map.containsKey(kGameId)) {
            equipment.setGameId((int) map.get(kGameId));
        }
        if (map.containsKey(kHaveId)) {
            equipment.setHaveId((int) map.get(kHaveId));
        }
        if (map.containsKey(kRarity)) {
            equipment.setRarity((int) map.get(kRarity));
        }
        if (map.containsKey(kReformedCount)) {
            equipment.setReformedCount((int) map.get(kReformedCount));
        }
        if (map.containsKey(kStrengthenLevel)) {
            equipment.setStrengthenLevel((int) map.get(kStrengthenLevel));
        }
        if (map.containsKey(kGoldened)) {
            equipment.setGoldPoint((boolean) map.get(kGoldened));
        }
        if (map.containsKey(kReformedAttrIndex)) {
            equipment.setReformedIndex((int) map.get(kReformedAttrIndex));
        }
        if (map.containsKey(kKey1)) {
            equipment.setKey1((String) map.get(kKey1));
        }
        if (map.containsKey(kValue1)) {
            equipment.setValue1(allToInt(map.get(kValue1)));
        }
        if (map.containsKey(kKey2)) {
            equipment.setKey2((String) map.get(kKey2));
        }
        if (map.containsKey(kValue2)) {
            equipment.setValue2(allToInt(map.get(kValue2)));
        }
        if (map.containsKey(kKey3)) {
            equipment.setKey3((String) map.get(kKey3));
        }
        if (map.containsKey(kValue3)) {
            equipment.setValue3(allToInt(map.get(kValue3)));
        }
        if (map.containsKey(kKey4)) {
            equipment.setKey4((String) map.get(kKey4));
        }
        if (map.containsKey(kValue4)) {
            equipment.setValue4(allToInt(map.get(kValue4)));
        }
    }

    /**
     * A non-empty objectId makes an equipment bound to that existing server record without
     * fetching it, so a later save updates that record; "" makes a fresh object that a save will
     * insert.
     */
    public static AVEquipment jsonToEquipment(String json) {
        System.out.println("json to Equipment" + json);
        Map<String, Object> map = (Map<String, Object>) JSON.parse(json);
        String objectId = (String) map.get(kObjectId);
        AVEquipment equipment = null;
        try {
            if (objectId.length() > 0) {
                equipment = AVObject.createWithoutData(AVEquipment.class, objectId);
                System.out.println("create equipment with objectId" + objectId);
            } else {
                equipment = new AVEquipment();
                System.out.println("create new equipment");
            }
            setJsonMapToEquipment(equipment, map);
        } catch (AVException e) {
            e.printStackTrace();
        }
        return equipment;
    }

    /**
     * Same partial-update rule as setJsonToEquipment, applied to the user's fields and equipment
     * slots.
     */
    public static void setJsonToGameUser(AVGameUser user, String json) {
        System.out.println("set json to gameUser" + json);
        Map<String, Object> map = (Map<String, Object>) JSON.parse(json);
        setJsonMapToGameUser(user, map);
    }

    /**
     * Copies any present profile keys onto the user, then rebuilds the equipment list so it holds
     * at least AVMaxWearingEquipment entries. Each slot is filled from the kEquipments array entry
     * whose type matches, or emptied when no entry matches. Equipment is looked up only under
     * kEquipments, not kOldEquipments.
     */
    public static void setJsonMapToGameUser(AVGameUser user, Map<String, Object> map) {

        if (map.containsKey(kAttachedUserId)) {
            user.setAttachedUserId((String) map.get(kAttachedUserId));
        }
        if (map.containsKey(kUsername)) {
            user.setUsername((String) map.get(kUsername));
        }
        if (map.containsKey(kNickName)) {
            user.setNickName((String) map.get(kNickName));
        }
        if (map.containsKey(kCharacterLevel)) {
            user.setCharacterLevel((int) map.get(kCharacterLevel));
        }
        if (map.containsKey(kMaxGameFloor)) {
            user.setMaxGameFloor((int) map.get(kMaxGameFloor));
        }
        if (map.containsKey(kMaxGameFloor2)) {
            user.setMaxGameFloor2((int) map.get(kMaxGameFloor2));
        }
        if (map.containsKey(kMaxGameFloor3)) {
            user.setMaxGameFloor3((int) map.get(kMaxGameFloor3));
        }
        if (map.containsKey(kTotalGameFloor)) {
            user.setTotalGameFloor((int) map.get(kTotalGameFloor));
        }
        if (map.containsKey(kAchievementPoint)) {
            user.setAchievementPoint((int) map.get(kAchievementPoint));
        }
        if (map.containsKey(kWealth)) {
            user.setWealth((int) map.get(kWealth));
        }
        if (map.containsKey(kMonsterKillingCount)) {
            user.setMonsterKillingCount((int) map.get(kMonsterKillingCount));
        }
        if (map.containsKey(kModelEye)) {
            user.setModelEye((int) map.get(kModelEye));
        }
        if (map.containsKey(kModelHelm)) {
            user.setModelHelm((int) map.get(kModelHelm));
        }
        if (map.containsKey(kModelMouth)) {
            user.setModelMouth((int) map.get(kModelMouth));
        }
        if (map.containsKey(kHelmetVisible)) {
            user.setHelmetVisible((boolean) map.get(kHelmetVisible));
        }

        JSONArray newEquipments = null;
        if (map.containsKey(kEquipments)) {
            newEquipments = (JSONArray) map.get(kEquipments);
        }

        // Every wearing slot (types 1..AVMaxWearingEquipment) gets an equipment, filled from the json when present
        List<AVEquipment> equipments = user.getEquipments();
        // No existing list: eight new equipments are made, with slot i given type i+1 and filled
        // from the matching JSON entry when one exists.
        if (equipments == null || equipments.size() == 0) {
            equipments = new ArrayList<AVEquipment>();
            for (int i = 0; i < AVCloudManager.AVMaxWearingEquipment; i++) {
                AVEquipment equipment = new AVEquipment();
                equipment.setType(i + 1);
                String json = findJsonForEquipment(i + 1, newEquipments);
                System.out.println("1find json for equipment with type" + (i + 1) + "," + json);
                if (json.length() > 0) {
                    AVCloudManager.setJsonToEquipment(equipment, json);
                } else {
                    equipment.setType(i + 1);
                }
                equipments.add(equipment);
            }
            user.setEquipments(equipments);
        } else {
            // Existing list: positions are reused by index, not by their stored type. For example,
            // with 5 existing entries and JSON holding types 2 and 7, slot 1 takes the type-2 data
            // and slots 0, 2, 3 and 4 are reset. Slots 5 to 7 are appended, slot 6 takes the
            // type-7 data, and setEquipments runs because 5 < 8.
            int count = equipments.size();
            System.out.println("game user have equipment count " + count);
            for (int i = 0; i < AVCloudManager.AVMaxWearingEquipment; i++) {
                AVEquipment equipment = null;
                if (i < count) {
                    equipment = equipments.get(i);
                } else {
                    equipment = new AVEquipment();
                    equipments.add(equipment);
                }
                String json = findJsonForEquipment(i + 1, newEquipments);
                System.out.println("2find json for equipment with type " + (i + 1) + "," + json);
                // A matching entry overwrites only the keys it contains, so fields it omits keep
                // the old equipment's values. A slot without an entry is fully reset.
                if (json.length() > 0) {
                    AVCloudManager.setJsonToEquipment(equipment, json);
                } else {
                    AVCloudManager.resetEquipment(equipment);
                    equipment.setType(i + 1);
                }
            }
            // When the list already had eight or more entries, setEquipments is not called; the
            // changes live in the equipment objects themselves, which saveCurrentPlayer saves on
            // their own. Entries past index 7 are left untouched.
            if (count < AVCloudManager.AVMaxWearingEquipment) {
                System.out.println("game user have new equipments");
                user.setEquipments(equipments);
            }
        }
    }

    /**
     * Mirrors jsonToEquipment: a non-empty objectId binds to the existing server user and ""
     * creates a new one. A createWithoutData failure is printed and leaves the result null.
     */
    public static AVGameUser jsonToGameUser(String json) {
        System.out.println("json to Game User" + json);
        Map<String, Object> map = (Map<String, Object>) JSON.parse(json);
        String objectId = (String) map.get(kObjectId);
        AVGameUser user = null;
        try {
            if (objectId.length() > 0) {
                user = AVObject.createWithoutData(AVGameUser.class, objectId);
            } else {
                user = new AVGameUser();
            }
            setJsonMapToGameUser(user, map);
        } catch (AVException e) {
            e.printStackTrace();
        }
        return user;
    }

    /**
     * SDK callbacks may run off the GL thread, so the envelope is built and passed to native code
     * inside a Runnable queued on the Cocos2d-x GL view, where the native side runs. The json
     * argument is itself a string, so it is nested as text inside the envelope.
     */
    public static void makeNativeCallbackCall(final String method, final boolean result, final String json) {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("methodName", method);
                map.put("result", result);
                map.put("json", json);
                String jsonStr = JSON.toJSONString(map);
                System.out.println("call native jni " + jsonStr);
                callbackResult(jsonStr);
            }
        });
    }

    /**
     * Forwards an upload or download percentage to native code on the GL thread, in the same way
     * as makeNativeCallbackCall.
     */
    public static void makeNativeProgressCallbackCall(final int progress) {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                callbackProgress(progress);
            }
        });
    }

    /**
     * Shared completion path for both login methods. On success it sets the user's ACL, then
     * fetches the equipment and game-save fields before reporting. On failure it reports false
     * with empty json, and gameUser may be null in that case because only e is used.
     */
    public static void didFinishLoggingIn(final AVGameUser gameUser, AVException e, final String loginMethodName) {
        if (e == null) {
            System.out.println("LeanCloud logIn succeeded with username " + gameUser.getUsername());

            // The ACL is only assigned locally; this method does not save the user, so it reaches
            // the server with a later save such as saveCurrentPlayer.
            AVACL acl = new AVACL();

            // 设置为每个用户可读
            acl.setPublicReadAccess(true);

            // 只有创建者可以写
            acl.setWriteAccess(AVUser.getCurrentUser(AVGameUser.class), true);
            gameUser.setACL(acl);

            // Both fields are fetched in one call by joining their names with a comma, e.g.
            // "newEquipments,gameSave".
            String includeKey = kEquipments + "," + kGameSave;
            gameUser.fetchInBackground(includeKey, new GetCallback<AVObject>() {
                @Override
                public void done(AVObject avObject, AVException e) {
                    if (e != null) {
                        System.out.println("LeanCloud fetch GameUser's GameSave and Equpments failed");
                    } else {
                        System.out.println("LeanCloud fetch GameUser's GameSave and Equpments succeeded");
                    }
                    // The login is reported as successful even when the fetch failed, because the
                    // login itself succeeded; the JSON then holds whatever the user object already
                    // contained.
                    String json = AVCloudManager.gameUserToJson(gameUser);
                    makeNativeCallbackCall(loginMethodName, true, json);
                }
            });
        } else {
            AVCloudManager.makeNativeCallbackCall(loginMethodName, false, "");
            System.out.println("LeanCloud logIn failed");
            e.printStackTrace();
        }
    }

    public static void logOut() {
        AVQuery.clearAllCachedResults();
        AVGameUser.logOut();
    }

    /**
     * Reads username and password from the JSON and registers a plain AVUser; the reply comes
     * under methodName signUp.
     */
    public static void signUp(String json) {
        System.out.println("AVCloudManager.java signUp");
        Map<String, Object> map = (Map<String, Object>) JSON.parse(json);
        String username = (String) map.get(kUsername);
        String password = (String) map.get("password");
        AVUser newUser = new AVUser();
        newUser.setUsername(username);
        newUser.setPassword(password);
        System.out.println("LeanCloud signUp with username" + username);
        newUser.signUpInBackground(new SignUpCallback() {
            public void done(AVException e) {
                if (e == null) {
                    System.out.println("LeanCloud signUp succeeded");
                } else {
                    System.out.println("LeanCloud signUp failed");
                    e.printStackTrace();
                }
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("result", e == null);
                // The envelope's result flag is false in every case here; the real outcome is the
                // inner JSON {"result":true|false}, which native code must read instead.
                AVCloudManager.makeNativeCallbackCall("signUp", false, JSON.toJSONString(map));
            }
        });
    }

    /**
     * Logs in with the given username and password, asking the SDK for an AVGameUser, and hands
     * the outcome to didFinishLoggingIn under methodName logIn.
     */
    public static void logIn(String json) {
        System.out.println("AVCloudManager.java logIn");
        Map<String, Object> map = (Map<String, Object>) JSON.parse(json);
        String username = (String) map.get(kUsername);
        String password = (String) map.get("password");
        System.out.println("LeanCloud logIn with username " + username);
        AVUser.logInInBackground(username, password, new LogInCallback<AVGameUser>() {
            public void done(AVGameUser gameUser, AVException e) {
                // Any exception thrown while finishing the login is printed here rather than
                // escaping into the SDK callback; in that case native code receives no reply.
                try {
                    AVCloudManager.didFinishLoggingIn(gameUser, e, "logIn");
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }, AVGameUser.class);
    }

    /**
     * Looks up a _User whose attachedUserId matches, then logs in as that user with its username
     * also used as the password. The query may fall back to cached results when the network fails.
     */
    public static void logInWithAttachedUserId(String attachedUserId) {

        AVQuery<AVGameUser> query = AVQuery.getQuery("_User");
        query.setCachePolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);
        query.setMaxCacheAge(86400L);
        query.whereEqualTo(kAttachedUserId, attachedUserId);
        query.findInBackground(new FindCallback<AVGameUser>() {
            public void done(List<AVGameUser> avObjects, AVException e) {
                if (e == null) {
                    // Only the first matching user is used; an empty result is reported as a
                    // failed login without a login attempt.
                    AVGameUser gameUser = avObjects.isEmpty() ? null : avObjects.get(0);
                    if (gameUser != null) {
                        String username = gameUser.getUsername();
                        AVUser.logInInBackground(username, username, new LogInCallback<AVGameUser>() {
                            public void done(AVGameUser gameUser, AVException e) {
                                AVCloudManager.didFinishLoggingIn(gameUser, e, "logInWithAttachedUserId");
                            }
                        }, AVGameUser.class);
                    } else {
                        makeNativeCallbackCall("logInWithAttachedUserId", false, "");
                    }
                } else {
                    // A query error is routed through didFinishLoggingIn with a null user so
                    // native code gets the same failure reply as a failed login.
                    didFinishLoggingIn(null, e, "logInWithAttachedUserId");
                }
            }
        });
    }

    /**
     * Drops all cached query results, which affects the cached player lookups in getPlayers and
     * logInWithAttachedUserId.
     */
    public static void clearPlayerCaches() {
        System.out.println("AVCloudManager.java clearPlayerCaches");
        AVQuery.clearAllCachedResults();
    }

    /**
     * Queries game users by a list of usernames (cached, with equipment included) or else by
     * attachedUserId (network only). With neither given, the query runs with no condition. The
     * reply is a JSON array of per-user JSON strings, so each element is text to parse again.
     */
    public static void getPlayers(String json) {
        System.out.println("AVCloudManager.java getPlayers json " + json);
        AVQuery<AVGameUser> query = AVQuery.getQuery("_User");
        Map<String, Object> map = (Map<String, Object>) JSON.parse(json);
        // The username key here holds a list of names, unlike signUp and logIn where it is a
        // single string.
        List<String> usernames = (List<String>) map.get(kUsername);
        String attachedUserId = (String) map.get(kAttachedUserId);
        System.out.println("1AVCloudManager.java getPlayers with attachedUserId" + attachedUserId);
        if (usernames != null && usernames.size() > 0) {
            query.setCachePolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);
            query.setMaxCacheAge(86400L);
            // Both the new and old equipment keys are included so gameUserToJson can read
            // whichever pointers the stored users hold.
            query.include(kEquipments);
            query.include(kOldEquipments);
            query.whereContainedIn(kUsername, usernames);
        } else if (attachedUserId != null && attachedUserId.length() > 0) {
            System.out.println("2AVCloudManager.java getPlayers with attachedUserId" + attachedUserId);
            query.setCachePolicy(AVQuery.CachePolicy.NETWORK_ONLY);
            query.whereEqualTo(kAttachedUserId, attachedUserId);
        }
        query.findInBackground(new FindCallback<AVGameUser>() {
            @Override
            public void done(List<AVGameUser> avObjects, AVException e) {
                if (e == null) {
                    System.out.println("get user count " + avObjects.size());
                    List<String> jsons = new ArrayList<String>();
                    for (AVGameUser user : avObjects) {
                        System.out.println("get username " + user.getUsername());
                        jsons.add(gameUserToJson(user));
                    }
                    makeNativeCallbackCall("getPlayers", true, JSON.toJSONString(jsons));
                } else {
                    makeNativeCallbackCall("getPlayers", false, "");
                }
            }
        });
    }

    /**
     * Applies the native JSON to the current user, then saves. The equipments are saved first so
     * the user's save refers to equipment records that already exist. Neither outcome is sent back
     * to native code, only logged.
     */
    public static void saveCurrentPlayer(String json) {
        System.out.println("AVCloudManager.java saveCurrentPlayer with json" + json);
        final AVGameUser gameUser = AVGameUser.getCurrentUser(AVGameUser.class);
        // Counts the equipment before the JSON is applied; the logged value shows how many slots
        // existed before setJsonMapToGameUser pads them to eight.
        int equipmentCount = gameUser.getEquipments() != null ? gameUser.getEquipments().size() : 0;
        System.out.println("save game player with equipment count " + equipmentCount);
        AVCloudManager.setJsonToGameUser(gameUser, json);
        if (gameUser.getEquipments() != null) {
            AVObject.saveAllInBackground(gameUser.getEquipments(), new SaveCallback() {
                @Override
                public void done(AVException e) {
                    if (e == null) {
                        System.out.println("LeanClooud saveAllEqupments succeeded");
                        // The user is saved only after all equipments saved; if the equipment save
                        // fails, the user's changes stay unsaved.
                        gameUser.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(AVException e) {
                                if (e == null) {
                                    System.out.println("LeanCloud saveCurrentPlayer succeeded");
                                } else {
                                    System.out.println("LeanCloud saveCurrentPlayer failed");
                                }
                            }
                        });
                    } else {
                        System.out.println("LeanCloud saveAllEqupments failed");
                    }
                }
            });
        } else {
            gameUser.saveInBackground(new SaveCallback() {
                @Override
                public void done(AVException e) {
                    if (e == null) {
                        System.out.println("LeanCloud saveCurrentPlayer succeeded");
                    } else {
                        System.out.println("LeanCloud saveCurrentPlayer failed");
                    }
                }
            });
        }
    }

    /**
     * Uploads a local file, attaches it to the current user under saveKey and saves the user. It
     * replies true or false under methodName saveFile, and on success deletes the file that
     * saveKey pointed to before. Progress is forwarded as it uploads.
     */
    public static void saveFile(String json) {
        Map<String, Object> map = (Map<String, Object>) JSON.parse(json);
        final String saveKey = (String) map.get("saveKey");
        final String filePath = (String) map.get("filePath");
        final String attachedUserId = (String) map.get(kAttachedUserId);
        try {
            // The uploaded file name is the part after the last slash, e.g.
            // "/data/saves/slot1.dat" gives "slot1.dat"; with no slash, lastIndexOf returns -1 and
            // the whole path is used.
            final AVFile file = AVFile.withAbsoluteLocalPath(filePath.substring(filePath.lastIndexOf("/") + 1),
                    filePath);
            file.saveInBackground(new SaveCallback() {
                public void done(AVException e) {
                    if (e == null) {
                        System.out.println("LeanCloud saveFile " + filePath + " succeeded");
                        final AVGameUser gameUser = AVGameUser.getCurrentUser(AVGameUser.class);
                        if (gameUser == null) {
                            makeNativeCallbackCall("saveFile", false, "");
                            return;
                        }
                        // The previous file is read before put replaces the reference, so it can
                        // be deleted once the new one is attached.
                        final AVFile oldFile = gameUser.getAVFile(saveKey);
                        gameUser.put(saveKey, file);
                        gameUser.saveInBackground(new SaveCallback() {
                            public void done(AVException e) {
                                if (e == null) {
                                    System.out.println("Attached file" + filePath + " to current player succeeded");
                                    // Success is reported as soon as the user is saved; the
                                    // cleanup deletions below run afterwards and their results are
                                    // only logged.
                                    makeNativeCallbackCall("saveFile", true, "");
                                    if (oldFile != null) {
                                        System.out.println(
                                                "start delete old LeanCloud file with saveKey " + saveKey);
                                        oldFile.deleteInBackground(new DeleteCallback() {
                                            public void done(AVException e) {
                                                if (e == null) {
                                                    System.out.println(
                                                            "delete old File succeeded");
                                                } else {
                                                    System.out.println(
                                                            "delete old File failed");
                                                }
                                            }
                                        });
                                    }
                                    // Outside the CHANNEL_QIANBAO channel, files under the same
                                    // saveKey held by other users with the same attachedUserId are
                                    // deleted too. A user is skipped only when it matches the
                                    // current one by both username and objectId.
                                    if (CaveConfig.CAVE_CHANNEL != CaveConfig.CaveChannel.CHANNEL_QIANBAO) {
                                        AVQuery<AVGameUser> query = AVQuery.getQuery("_User");
                                        query.setCachePolicy(AVQuery.CachePolicy.NETWORK_ONLY);
                                        query.whereEqualTo(kAttachedUserId, attachedUserId);
                                        query.include(saveKey);
                                        query.findInBackground(new FindCallback<AVGameUser>() {
                                            @Override
                                            public void done(List<AVGameUser> avObjects, AVException e) {
                                                if (e == null) {
                                                    for (AVGameUser user : avObjects) {
                                                        if (!user.getUsername().equals(
                                                                gameUser.getUsername())
                                                                && !user.getObjectId().equals(
                                                                gameUser.getObjectId())) {
                                                            AVFile file = user.getAVFile(saveKey);
                                                            final String username = user.getUsername();
                                                            if (file != null) {
                                                                file.deleteInBackground(
                                                                        new DeleteCallback() {
                                                                            public void done(AVException e) {
                                                                                if (e == null) {
                                                                                    System.out.println(
                                                                                            "delete other user " + username
                                                                                                    + "'s old File succeeded");
                                                                                } else {
                                                                                    System.out.println(
                                                                                            "delete other user " + username
                                                                                                    + "'s old File failed");
                                                                                }
                                                                            }
                                                                        });
                                                            }
                                                        }
                                                    }
                                                } else {
                                                    System.out.println("LeanCloud find other users' old files failed");
                                                }
                                            }
                                        });
                                    }
                                } else {
                                    System.out.println("Attached file" + filePath + "to current player failed");
                                    AVCloudManager.makeNativeCallbackCall("saveFile", false, "");
                                    System.out.println(
                                            "start delete new LeanCloud file with saveKey " + saveKey);
                                    // The user could not be linked to the uploaded file, so that
                                    // file is deleted to avoid leaving an unreferenced upload on
                                    // the server.
                                    file.deleteInBackground(new DeleteCallback() {
                                        public void done(AVException e) {
                                            if (e == null) {
                                                System.out.println("delete new saved File succeeded");
                                            } else {
                                                System.out.println("delete new saved File failed");
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    } else {
                        System.out.println("LeanCloud saveFile " + filePath + " failed");
                        AVCloudManager.makeNativeCallbackCall("saveFile", false, "");
                    }
                }
            }, new ProgressCallback() {
                public void done(Integer percentDone) {
                    System.out.println("uploading: " + percentDone);
                    AVCloudManager.makeNativeProgressCallbackCall(percentDone);
                }
            });
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Outcome codes sent to native code as the integer resultType in getFile replies; the numbers,
     * not the names, are what native code compares.
     */
    public enum GetFileResultType {
        OtherCause(0), Succeeded(1), Failed(2), ServerUnavailable(3), FileNotExist(4);

        private int value;

        private GetFileResultType(int value) {
            this.value = value;
        }

        private static GetFileResultType valueOf(int value) {
            switch (value) {
                case 0:
                    return OtherCause;
                case 1:
                    return Succeeded;
                case 2:
                    return Failed;
                case 3:
                    return FileNotExist;
                default:
                    return null;
            }
        }

        public int value() {
            return this.value;
        }
    }

    /** Tells native code that getFile failed, and why. */
    private static void getFileFailed(GetFileResultType resultType) {
        // Produces, for example, {"resultType":4} for FileNotExist inside an envelope whose result
        // flag is false.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("resultType", resultType.value());
        makeNativeCallbackCall("getFile", false, JSON.toJSONString(map));
    }

    /**
     * Downloads the file stored on gameUser under saveKey and writes its bytes to filePath,
     * replacing any existing content. On success it replies resultType Succeeded; a missing file
     * field gives FileNotExist without any download.
     */
    public static void getGameUserFile(AVGameUser gameUser, final String saveKey, final String filePath) {
        AVFile file = gameUser.getAVFile(saveKey);
        if (file != null) {
            file.getDataInBackground(new GetDataCallback() {
                @Override
                public void done(byte[] bytes, AVException e) {
                    if (e == null) {
                        // The stream is closed by try-with-resources even when the write fails; a
                        // failure to open or write the local file is reported as Failed.
                        try (OutputStream writer = new FileOutputStream(new File(filePath))) {
                            writer.write(bytes);
                            System.out.println("LeanCloud get file " + filePath + " succeeded");
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("resultType", GetFileResultType.Succeeded.value());
                            AVCloudManager.makeNativeCallbackCall("getFile", true, JSON.toJSONString(map));
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            getFileFailed(GetFileResultType.Failed);
                        }
                    } else {
                        // A server-side failure is classified as ServerUnavailable only for
                        // CONNECTION_FAILED, otherwise OtherCause. The SDK's error code, sent as a
                        // string, and its message are added for native code to show.
                        GetFileResultType resultType = GetFileResultType.OtherCause;
                        if (e.getCode() == AVException.CONNECTION_FAILED) {
                            resultType = GetFileResultType.ServerUnavailable;
                        }
                        System.out.println("LeanCloud get file " + filePath + " failed");
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("resultType", resultType.value());
                        map.put("errorCode", e.getCode() + "");
                        map.put("errorMessage", e.getMessage());
                        AVCloudManager.makeNativeCallbackCall("getFile", false, JSON.toJSONString(map));
                        System.out.println(
                                "LeanCloud get file failed with exeption:" + e.getCode() + ", " + e
                                        .getMessage());
                        e.printStackTrace();
                    }
                }
            }, new ProgressCallback() {
                public void done(Integer percentDone) {
                    System.out.println("uploading: " + percentDone);
                    AVCloudManager.makeNativeProgressCallbackCall(percentDone);
                }
            });
        } else {
            getFileFailed(GetFileResultType.FileNotExist);
        }
    }

    /**
     * Chooses whose file to fetch in priority order: a non-empty username, then a non-empty
     * attachedUserId, then the current logged-in user. Each branch queries the server directly,
     * including the saveKey pointer, and then calls getGameUserFile.
     */
    public static void getFile(String json) {
        System.out.println("AVCloudManager.java getFile json" + json);
        Map<String, Object> map = (Map<String, Object>) JSON.parse(json);
        final String saveKey = (String) map.get("saveKey");
        final String filePath = (String) map.get("filePath");
        final String username = (String) map.get(kUsername);
        final String attachedUserId = (String) map.get(kAttachedUserId);

        if (username != null && username.length() > 0) {
            AVQuery<AVGameUser> query = AVQuery.getQuery("_User");
            query.setCachePolicy(AVQuery.CachePolicy.NETWORK_ONLY);
            query.whereEqualTo(kUsername, username);
            query.include(saveKey);
            query.findInBackground(new FindCallback<AVGameUser>() {
                @Override
                public void done(List<AVGameUser> avObjects, AVException e) {
                    if (e == null) {
                        AVGameUser gameUser = avObjects.isEmpty() ? null : avObjects.get(0);
                        if (gameUser != null) {
                            getGameUserFile(gameUser, saveKey, filePath);
                        } else {
                            // An empty result or a failed query are both reported as FileNotExist,
                            // so native code cannot tell a network error at this step from a
                            // missing user.
                            getFileFailed(GetFileResultType.FileNotExist);
                        }
                    } else {
                        getFileFailed(GetFileResultType.FileNotExist);
                    }
                }
            });
        } else if (attachedUserId != null && attachedUserId.length() > 0) {
            System.out.println("AVCloudManager.java getFile find game users with attachedUserId" + attachedUserId);
            AVQuery<AVGameUser> query = AVQuery.getQuery("_User");
            query.setCachePolicy(AVQuery.CachePolicy.NETWORK_ONLY);
            query.whereEqualTo(kAttachedUserId, attachedUserId);
            query.include(saveKey);
            query.findInBackground(new FindCallback<AVGameUser>() {
                @Override
                public void done(List<AVGameUser> avObjects, AVException e) {
                    if (e == null) {
                        // Several users can share an attachedUserId; the first one that has a file
                        // under saveKey is used, and the loop returns so only one download starts.
                        for (AVGameUser gameUser : avObjects) {
                            AVFile file = gameUser.getAVFile(saveKey);
                            if (file != null) {
                                getGameUserFile(gameUser, saveKey, filePath);
                                return;
                            }
                        }
                        getFileFailed(GetFileResultType.FileNotExist);
                    } else {
                        getFileFailed(GetFileResultType.FileNotExist);
                    }
                }
            });
        } else {
            final AVGameUser gameUser = AVGameUser.getCurrentUser(AVGameUser.class);
            if (gameUser != null) {
                // The current user is looked up again by username instead of reading its local
                // fields, so the file pointer comes fresh from the server.
                AVQuery<AVGameUser> query = AVQuery.getQuery("_User");
                query.setCachePolicy(AVQuery.CachePolicy.NETWORK_ONLY);
                query.whereEqualTo(kUsername, gameUser.getUsername());
                query.include(saveKey);
                query.findInBackground(new FindCallback<AVGameUser>() {
                    @Override
                    public void done(List<AVGameUser> avObjects, AVException e) {
                        if (e == null) {
                            AVGameUser gameUser = avObjects.isEmpty() ? null : avObjects.get(0);
                            if (gameUser != null) {
                                getGameUserFile(gameUser, saveKey, filePath);
                            } else {
                                getFileFailed(GetFileResultType.FileNotExist);
                            }
                        } else {
                            getFileFailed(GetFileResultType.FileNotExist);
                        }
                    }
                });
            } else {
                // With no username, no attachedUserId and nobody logged in, there is no user to
                // read from, which is reported as OtherCause.
                getFileFailed(GetFileResultType.OtherCause);
            }
        }
    }

    /**
     * Deletes the file the current user holds under key and replies true or false under methodName
     * deleteFile. Having no current user or no file under that key gives false straight away.
     */
    public static void deleteFile(final String key) {
        final AVGameUser gameUser = AVGameUser.getCurrentUser(AVGameUser.class);
        if (gameUser == null) {
            makeNativeCallbackCall("deleteFile", false, "");
            return;
        }
        AVFile file = gameUser.getAVFile(key);
        if (file != null) {
            // Only the stored file is deleted; the user's field under key is not changed or saved
            // here.
            file.deleteInBackground(new DeleteCallback() {
                @Override
                public void done(AVException e) {
                    if (e == null) {
                        System.out.println("LeanCloud delete file with key " + key + " succeeded");
                        AVCloudManager.makeNativeCallbackCall("deleteFile", true, "");
                    } else {
                        System.out.println("LeanCloud delete file with key " + key + " failed");
                        AVCloudManager.makeNativeCallbackCall("deleteFile", false, "");
                    }
                }
            });
        } else {
            makeNativeCallbackCall("deleteFile", false, "");
        }
    }
}

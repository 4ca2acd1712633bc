/*
 * Exercises AVCloudManager by reading back the native callbacks it produces. Each test calls its
 * static methods with JSON arguments and runs the main looper with idle(). It then finds the
 * newest callbackResult for a method name and checks its result flag and its nested json string.
 * Accounts, saved players and saved files persist within a test, so later calls see what earlier
 * ones wrote. NativeCalls.clear() is called in between wherever an earlier result of a method must
 * not be mistaken for a later one. The last test works on the JSON mapping helpers alone, with no
 * callbacks.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.cocos2dx.nativegame.NativeCalls;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CloudSaveTest extends AppTestBase {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The last native callbackResult for that method, as its JSON. */
    private static JSONObject result(String method) {
        List<String> calls = NativeCalls.all();
        // Walks the log from its newest entry back, so a method called twice yields its later
        // result. The JSON is the text after the first '(' up to the final character, e.g.
        // AVCloudManager.callbackResult({"methodName":"logIn"}) gives {"methodName":"logIn"}.
        for (int i = calls.size() - 1; i >= 0; i--) {
            String call = calls.get(i);
            if (call.startsWith("AVCloudManager.callbackResult(")) {
                JSONObject json = JSON.parseObject(call.substring(call.indexOf('(') + 1, call.length() - 1));
                if (method.equals(json.getString("methodName"))) {
                    return json;
                }
            }
        }
        // The message carries the whole log, so a failure shows which callbacks did arrive.
        throw new AssertionError("no callbackResult for " + method + " in " + calls);
    }

    /**
     * The account JSON is built by concatenation. Each step is followed by idle() so its queued
     * work and callback finish before the next step starts.
     */
    private static void signUpAndLogIn(String name, String password) {
        String account = "{\"username\":\"" + name + "\",\"password\":\"" + password + "\"}";
        AVCloudManager.signUp(account);
        idle();
        AVCloudManager.logIn(account);
        idle();
    }

    @Test
    public void signUpThenLogInOrWrongPassword() {
        signUpAndLogIn("ann", "pw1");

        // Besides the flag, the log-in result carries the user as a JSON string under json, and
        // its username must be the one signed up.
        JSONObject logIn = result("logIn");
        assertTrue(logIn.getBooleanValue("result"));
        assertEquals("ann", JSON.parseObject(logIn.getString("json")).getString("username"));

        AVCloudManager.logOut();
        // Same user, wrong password. result() now returns this newer logIn result, which must be
        // false.
        AVCloudManager.logIn("{\"username\":\"ann\",\"password\":\"nope\"}");
        idle();
        assertEquals(false, result("logIn").getBooleanValue("result"));
    }

    @Test
    public void savedPlayerComesBackWithEquipments() {
        signUpAndLogIn("bob", "pw2");
        // Sends one equipment, of type 2, under newEquipments. The player read back lists eight
        // under equipments, with that one at index 1, because type n sits at index n - 1, as
        // jsonFillsAllEightEquipmentSlots shows.
        AVCloudManager.saveCurrentPlayer("{\"nickName\":\"Bobby\",\"characterLevel\":12,\"wealth\":900,"
                + "\"newEquipments\":[{\"type\":2,\"gameId\":501,\"rarity\":3,\"goldened\":true,\"key1\":\"atk\",\"value1\":15}]}");
        idle();

        AVCloudManager.getPlayers("{\"username\":[\"bob\"]}");
        idle();

        JSONObject players = result("getPlayers");
        assertTrue(players.getBooleanValue("result"));
        // json holds a JSON array as a string. Its first element is read as a string in turn and
        // parsed again to get the player.
        JSONObject bob = JSON.parseObject(JSON.parseArray(players.getString("json")).getString(0));
        assertEquals("Bobby", bob.getString("nickName"));
        assertEquals(12, bob.getIntValue("characterLevel"));
        assertEquals(900, bob.getIntValue("wealth"));
        JSONArray equipments = bob.getJSONArray("equipments");
        assertEquals(8, equipments.size());
        JSONObject second = JSON.parseObject(equipments.getString(1));
        assertEquals(2, second.getIntValue("type"));
        assertEquals(501, second.getIntValue("gameId"));
        assertEquals(true, second.getBooleanValue("goldened"));
        // value1 was sent as the integer 15 and is read back as a double, compared with no
        // tolerance.
        assertEquals(15.0, second.getDoubleValue("value1"), 0);
    }

    @Test
    public void logInWithAttachedUserIdFindsTheUser() {
        signUpAndLogIn("g-77", "g-77");
        AVCloudManager.saveCurrentPlayer("{\"attachedUserId\":\"play-77\"}");
        idle();
        signUpAndLogIn("cat", "pw3");
        AVCloudManager.saveCurrentPlayer("{\"attachedUserId\":\"play-78\"}");
        idle();
        AVCloudManager.logOut();

        AVCloudManager.logInWithAttachedUserId("play-77");
        idle();
        JSONObject attached = result("logInWithAttachedUserId");
        assertTrue(attached.getBooleanValue("result"));
        assertEquals("g-77", JSON.parseObject(attached.getString("json")).getString("username"));

        // play-78 was saved on cat's player, yet this log-in is expected to fail. play-77, saved
        // on g-77, whose password is its own name, succeeded.
        AVCloudManager.logInWithAttachedUserId("play-78");
        idle();
        assertEquals(false, result("logInWithAttachedUserId").getBooleanValue("result"));

        // Clearing the log keeps result() from returning the play-78 failure, so the false below
        // must come from play-79, which no player was saved with.
        NativeCalls.clear();
        AVCloudManager.logInWithAttachedUserId("play-79");
        idle();
        assertEquals(false, result("logInWithAttachedUserId").getBooleanValue("result"));
    }

    @Test
    public void fileSavedComesBackThenIsDeleted() throws Exception {
        signUpAndLogIn("dan", "pw4");
        File save = folder.newFile("save.dat");
        // level=7 is 7 bytes. copy.dat is not created here, so it exists only if getFile writes
        // it.
        Files.write(save.toPath(), "level=7".getBytes(StandardCharsets.UTF_8));
        File copy = new File(folder.getRoot(), "copy.dat");

        AVCloudManager.saveFile("{\"saveKey\":\"gameSave\",\"filePath\":\"" + save + "\"}");
        idle();
        assertTrue(result("saveFile").getBooleanValue("result"));
        NativeCalls.clear();
        AVCloudManager.getFile("{\"saveKey\":\"gameSave\",\"filePath\":\"" + copy + "\"}");
        idle();

        // After the clear, the first native call must be a progress report of 100 percent, ahead
        // of the getFile result.
        assertEquals("AVCloudManager.callbackProgress(100)", NativeCalls.all().get(0));
        // resultType 1 is what a successful download reports, and the bytes written to copy.dat
        // must equal the saved file's.
        assertEquals(1, JSON.parseObject(result("getFile").getString("json")).getIntValue("resultType"));
        assertArrayEquals(Files.readAllBytes(save.toPath()), Files.readAllBytes(copy.toPath()));

        NativeCalls.clear();
        // copy.dat is now a regular file, so a path beneath it cannot be written, and this is
        // expected to give resultType 2.
        AVCloudManager.getFile("{\"saveKey\":\"gameSave\",\"filePath\":\"" + new File(copy, "no/copy.dat") + "\"}");
        idle();
        assertEquals(2, JSON.parseObject(result("getFile").getString("json")).getIntValue("resultType"));

        AVCloudManager.deleteFile("gameSave");
        idle();
        // After deletion the same key must give a failed getFile.
        assertTrue(result("deleteFile").getBooleanValue("result"));
        AVCloudManager.getFile("{\"saveKey\":\"gameSave\",\"filePath\":\"" + copy + "\"}");
        idle();
        assertEquals(false, result("getFile").getBooleanValue("result"));
    }

    @Test
    public void fileNeverSavedDoesNotExist() {
        signUpAndLogIn("eve", "pw5");

        // Nothing was ever saved under gameSave for this user, so getFile fails with resultType 4.
        AVCloudManager.getFile("{\"saveKey\":\"gameSave\",\"filePath\":\"unused\"}");
        idle();

        JSONObject getFile = result("getFile");
        assertEquals(false, getFile.getBooleanValue("result"));
        assertEquals(4, JSON.parseObject(getFile.getString("json")).getIntValue("resultType"));

        NativeCalls.clear();
        // Both calls are queued before one idle(), and result() tells them apart by methodName.
        // Naming another user, nobody, gives the same resultType 4, and deleting a key that was
        // never saved fails.
        AVCloudManager.getFile("{\"saveKey\":\"gameSave\",\"filePath\":\"unused\",\"username\":\"nobody\"}");
        AVCloudManager.deleteFile("gameSave");
        idle();
        assertEquals(4, JSON.parseObject(result("getFile").getString("json")).getIntValue("resultType"));
        assertEquals(false, result("deleteFile").getBooleanValue("result"));

        AVCloudManager.logOut();
        NativeCalls.clear();
        // Once logged out, getFile must fail as well. Its resultType is not checked.
        AVCloudManager.getFile("{\"saveKey\":\"gameSave\",\"filePath\":\"unused\"}");
        idle();
        assertEquals(false, result("getFile").getBooleanValue("result"));
    }

    @Test
    public void jsonFillsAllEightEquipmentSlots() {
        // Only types 3 and 8 are given, and value2 for type 8 is sent as a string.
        AVGameUser user = AVCloudManager.jsonToGameUser("{\"objectId\":\"\",\"nickName\":\"Fay\",\"newEquipments\":["
                + "{\"type\":3,\"gameId\":30},{\"type\":8,\"gameId\":80,\"value2\":\"4\"}]}");

        List<AVEquipment> equipments = user.getEquipments();
        assertEquals(8, equipments.size());
        // Every slot is present and ordered by type: index i holds type i + 1, so type 3 lands at
        // index 2 and type 8 at index 7.
        for (int i = 0; i < 8; i++) {
            assertEquals(i + 1, equipments.get(i).getType());
        }
        assertEquals(30, equipments.get(2).getGameId());
        assertEquals(80, equipments.get(7).getGameId());
        // The string 4 is read back as the number 4.0.
        assertEquals(4.0, equipments.get(7).getValue2(), 0);
        // A slot not named in the JSON keeps gameId 0.
        assertEquals(0, equipments.get(0).getGameId());

        // The list fetched earlier shows the update, so the slots are changed in place. Type 3 is
        // not named this time, and its slot goes back to gameId 0 while keeping type 3.
        AVCloudManager.setJsonToGameUser(user, "{\"newEquipments\":[{\"type\":1,\"gameId\":10}]}");
        assertEquals(10, equipments.get(0).getGameId());
        assertEquals(0, equipments.get(2).getGameId());
        assertEquals(3, equipments.get(2).getType());
    }
}

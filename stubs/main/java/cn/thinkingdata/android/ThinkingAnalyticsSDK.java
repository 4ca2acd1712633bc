/*
 * Stand-in for the ThinkingData analytics SDK, which no registry serves: nothing is sent. It keeps
 * the account, the super properties and each tracked event, so that they can be read back, and
 * prints each call that it keeps as one line "ThinkingData call args".
 */
package cn.thinkingdata.android;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ThinkingAnalyticsSDK {

    private static ThinkingAnalyticsSDK instance;

    private final JSONObject superProperties = new JSONObject();
    private final List<String> trackedEvents = new ArrayList<String>();
    private String loginId;

    /**
     * appId and serverUrl are ignored, so every call gets the one instance; the real SDK uses them
     * to reach its server.
     */
    public static ThinkingAnalyticsSDK sharedInstance(Context context, String appId, String serverUrl) {
        if (instance == null) {
            instance = new ThinkingAnalyticsSDK();
        }
        return instance;
    }

    public void login(String accountId) {
        loginId = accountId;
        System.out.println("ThinkingData login " + accountId);
    }

    public void logout() {
        loginId = null;
        System.out.println("ThinkingData logout");
    }

    public String getLoginId() {
        return loginId;
    }

    public void setSuperProperties(JSONObject properties) {
        try {
            for (Iterator<String> keys = properties.keys(); keys.hasNext(); ) {
                String key = keys.next();
                superProperties.put(key, properties.get(key));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        System.out.println("ThinkingData setSuperProperties " + properties);
    }

    public JSONObject getSuperProperties() {
        return superProperties;
    }

    public void track(String eventName, JSONObject properties) {
        trackedEvents.add(eventName + " " + properties);
        System.out.println("ThinkingData track " + eventName + " " + properties);
    }

    /** Each tracked event as "name {properties}". */
    public List<String> getTrackedEvents() {
        return trackedEvents;
    }
}

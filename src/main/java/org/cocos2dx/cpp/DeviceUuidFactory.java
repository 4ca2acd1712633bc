package org.cocos2dx.cpp;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * One id per install: made the first time from ANDROID_ID (a random one when there is none) and
 * kept in the app's preferences, so it stays the same across calls and restarts.
 */
public class DeviceUuidFactory {

    private static final String PREFS_FILE = "device_id";
    private static final String PREFS_DEVICE_ID = "device_id";

    private final String uuid;

    public DeviceUuidFactory(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        String id = prefs.getString(PREFS_DEVICE_ID, null);
        // Only the first run derives an id. Later runs read the stored one, even if ANDROID_ID
        // changes.
        if (id == null) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // nameUUIDFromBytes gives the same UUID for the same ANDROID_ID, so clearing app data
            // keeps the id. A random id is lost with the data.
            id = (androidId != null ? UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8))
                    : UUID.randomUUID()).toString();
            // commit writes synchronously, so the id is stored before the constructor returns.
            prefs.edit().putString(PREFS_DEVICE_ID, id).commit();
        }
        uuid = id;
    }

    public String getUuid() {
        return uuid;
    }
}

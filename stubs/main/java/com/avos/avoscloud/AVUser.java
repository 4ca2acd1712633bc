/*
 * Stand-in for the LeanCloud (AVOS) library's user, on the in-memory backend of AVObject: sign up
 * (a taken name fails), log in (a wrong password fails), the current user and log out. The backend
 * keeps passwords apart and never hands them back.
 */
package com.avos.avoscloud;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AVUser extends AVObject {

    static final String CLASS_NAME = "_User";

    private static final Map<String, String> passwords = new HashMap<String, String>();
    /**
     * The current user is held only in this static field, so it lasts only for the process; the
     * LeanCloud SDK also keeps it on disk across launches.
     */
    private static AVUser currentUser;

    private String password;

    public static void alwaysUseSubUserClass(Class<? extends AVUser> type) {
        register(CLASS_NAME, type);
    }

    public String getUsername() {
        return getString("username");
    }

    public void setUsername(String username) {
        put("username", username);
    }

    public void setPassword(String password) {
        this.password = password;
    }

    private static String findUserId(String username) {
        for (Map.Entry<String, Map<String, Object>> user : table(CLASS_NAME).entrySet()) {
            if (username != null && username.equals(user.getValue().get("username"))) {
                return user.getKey();
            }
        }
        return null;
    }

    public void signUpInBackground(final SignUpCallback callback) {
        handler.post(new Runnable() {
            public void run() {
                if (findUserId(getUsername()) != null) {
                    callback.done(new AVException(AVException.USERNAME_TAKEN, "Username has already been taken."));
                    return;
                }
                saveNow();
                passwords.put(getObjectId(), password);
                currentUser = AVUser.this;
                callback.done(null);
            }
        });
    }

    public static <T extends AVUser> void logInInBackground(final String username, final String password,
                                                            final LogInCallback<T> callback, final Class<T> type) {
        handler.post(new Runnable() {
            public void run() {
                String userId = findUserId(username);
                if (userId == null) {
                    callback.done(null, new AVException(AVException.USER_DOESNOT_EXIST, "Could not find user."));
                } else if (password == null || !password.equals(passwords.get(userId))) {
                    callback.done(null, new AVException(AVException.USERNAME_PASSWORD_MISMATCH,
                            "The username and password mismatch."));
                } else {
                    currentUser = asType(build(CLASS_NAME, userId, new ArrayList<String>()), type);
                    callback.done(type.cast(currentUser), null);
                }
            }
        });
    }

    private static <T extends AVUser> T asType(AVObject user, Class<T> type) {
        if (type.isInstance(user)) {
            return type.cast(user);
        }
        T typed = newInstance(type);
        typed.objectId = user.objectId;
        typed.values.putAll(user.values);
        return typed;
    }

    public static <T extends AVUser> T getCurrentUser(Class<T> type) {
        if (currentUser != null) {
            currentUser = asType(currentUser, type);
        }
        return type.cast(currentUser);
    }

    public static void logOut() {
        currentUser = null;
    }
}

/*
 * Stand-in for the LeanCloud (AVOS) library's object, and for its backend (a game's server, not
 * rebuilt here): an in-memory store for the life of the process, no network. The store keeps each
 * object's values by class name and object id; what it hands back is built as the registered
 * class for that class name. A pointer to another object comes back with only its id unless its
 * key is included. Answers come on the main looper.
 */
package com.avos.avoscloud;

import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AVObject implements Parcelable {

    /** How the store keeps a value that is another object. */
    private static final class Pointer {
        final String className;
        final String objectId;

        Pointer(String className, String objectId) {
            this.className = className;
            this.objectId = objectId;
        }
    }

    static final Handler handler = new Handler(Looper.getMainLooper());
    static final Map<String, Map<String, Map<String, Object>>> store = new HashMap<String, Map<String, Map<String, Object>>>();
    private static final Map<String, Class<? extends AVObject>> subclasses = new HashMap<String, Class<? extends AVObject>>();
    private static long lastId;

    private final String className;
    String objectId;
    final Map<String, Object> values = new HashMap<String, Object>();
    private AVACL acl;

    public AVObject() {
        className = classNameOf(getClass());
    }

    AVObject(String className) {
        this.className = className;
    }

    static String classNameOf(Class<?> type) {
        AVClassName name = type.getAnnotation(AVClassName.class);
        if (name != null) {
            return name.value();
        }
        return AVUser.class.isAssignableFrom(type) ? AVUser.CLASS_NAME : type.getSimpleName();
    }

    public static void registerSubclass(Class<? extends AVObject> type) {
        subclasses.put(classNameOf(type), type);
    }

    static void register(String className, Class<? extends AVObject> type) {
        subclasses.put(className, type);
    }

    static synchronized String newId() {
        return String.format("%024x", ++lastId);
    }

    static <T extends AVObject> T newInstance(Class<T> type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static Map<String, Map<String, Object>> table(String className) {
        Map<String, Map<String, Object>> table = store.get(className);
        if (table == null) {
            table = new HashMap<String, Map<String, Object>>();
            store.put(className, table);
        }
        return table;
    }

    /**
     * The stored object as its registered class: with its values when includes is not null, and
     * then the pointers under the included keys with their values too; else with its id alone.
     */
    static AVObject build(String className, String objectId, Collection<String> includes) {
        Class<? extends AVObject> type = subclasses.get(className);
        AVObject object = type != null ? newInstance(type) : new AVObject(className);
        object.objectId = objectId;
        if (includes != null) {
            object.load(includes);
        }
        return object;
    }

    private void load(Collection<String> includes) {
        values.clear();
        Map<String, Object> saved = table(className).get(objectId);
        for (Map.Entry<String, Object> entry : saved.entrySet()) {
            values.put(entry.getKey(), fromStored(entry.getValue(), includes.contains(entry.getKey())));
        }
    }

    private static Object fromStored(Object value, boolean included) {
        if (value instanceof Pointer) {
            Pointer pointer = (Pointer) value;
            return build(pointer.className, pointer.objectId, included ? new ArrayList<String>() : null);
        }
        if (value instanceof AVFile.Ref) {
            return new AVFile((AVFile.Ref) value);
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<Object>();
            for (Object item : (List<?>) value) {
                list.add(fromStored(item, included));
            }
            return list;
        }
        return value;
    }

    private static Object toStored(Object value) {
        if (value instanceof AVObject) {
            AVObject object = (AVObject) value;
            if (object.objectId == null) {
                object.saveNow();
            }
            return new Pointer(object.className, object.objectId);
        }
        if (value instanceof AVFile) {
            return ((AVFile) value).ref();
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<Object>();
            for (Object item : (List<?>) value) {
                list.add(toStored(item));
            }
            return list;
        }
        return value;
    }

    /** Writes this object's values over what the store holds for it. */
    void saveNow() {
        if (objectId == null) {
            objectId = newId();
            table(className).put(objectId, new HashMap<String, Object>());
        }
        Map<String, Object> saved = table(className).get(objectId);
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            saved.put(entry.getKey(), toStored(entry.getValue()));
        }
    }

    public String getObjectId() {
        return objectId;
    }

    public static <T extends AVObject> T createWithoutData(Class<T> type, String objectId) throws AVException {
        T object = newInstance(type);
        object.objectId = objectId;
        return object;
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public String getString(String key) {
        return (String) values.get(key);
    }

    public int getInt(String key) {
        Object value = values.get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public double getDouble(String key) {
        Object value = values.get(key);
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }

    public boolean getBoolean(String key) {
        Object value = values.get(key);
        return value instanceof Boolean && (Boolean) value;
    }

    public List getList(String key) {
        return (List) values.get(key);
    }

    public AVFile getAVFile(String key) {
        return (AVFile) values.get(key);
    }

    /**
     * The ACL stays on this instance only. saveNow never writes it to the store, so an object
     * built from the store has none, whereas LeanCloud saves the ACL with the object on its
     * server.
     */
    public void setACL(AVACL acl) {
        this.acl = acl;
    }

    /**
     * Neither this nor saveAllInBackground ever reports a failure: the callback always gets null,
     * whereas LeanCloud passes an AVException when a save fails.
     */
    public void saveInBackground(final SaveCallback callback) {
        handler.post(new Runnable() {
            public void run() {
                saveNow();
                callback.done(null);
            }
        });
    }

    public static void saveAllInBackground(final List<? extends AVObject> objects, final SaveCallback callback) {
        handler.post(new Runnable() {
            public void run() {
                for (AVObject object : objects) {
                    object.saveNow();
                }
                callback.done(null);
            }
        });
    }

    /** Reloads this object's values, with the pointers under the comma-separated keys included. */
    public void fetchInBackground(final String includeKeys, final GetCallback<AVObject> callback) {
        handler.post(new Runnable() {
            public void run() {
                if (objectId == null || !table(className).containsKey(objectId)) {
                    callback.done(null, new AVException(AVException.OBJECT_NOT_FOUND, "Object not found."));
                    return;
                }
                List<String> includes = new ArrayList<String>();
                for (String key : includeKeys.split(",")) {
                    includes.add(key.trim());
                }
                load(includes);
                callback.done(AVObject.this, null);
            }
        });
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only the class name and id go into the parcel, and AVObjectCreator reads the values back
     * from this process's store. LeanCloud's AVObject also writes the object's data into the
     * parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(className);
        dest.writeString(objectId);
    }

    /** Rebuilds a parcelled object from the store, by its class name and id. */
    public static class AVObjectCreator implements Parcelable.Creator<AVObject> {
        public static final AVObjectCreator instance = new AVObjectCreator();

        public AVObject createFromParcel(Parcel source) {
            String className = source.readString();
            String objectId = source.readString();
            boolean stored = objectId != null && table(className).containsKey(objectId);
            return build(className, objectId, stored ? new ArrayList<String>() : null);
        }

        public AVObject[] newArray(int size) {
            return new AVObject[size];
        }
    }
}

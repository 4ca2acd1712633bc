/*
 * Stand-in for the LeanCloud (AVOS) library's file, on the in-memory backend of AVObject: the
 * backend keeps each saved file's bytes by its id. Transfers report their progress, in percent, per
 * 64 KiB, and answer on the main looper.
 */
package com.avos.avoscloud;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class AVFile {

    /** How the store keeps a value that is a file. */
    static final class Ref {
        final String objectId;
        final String name;

        Ref(String objectId, String name) {
            this.objectId = objectId;
            this.name = name;
        }
    }

    private static final int CHUNK = 64 * 1024;
    private static final Map<String, byte[]> files = new HashMap<String, byte[]>();

    private final String name;
    private String objectId;
    private byte[] data;

    AVFile(Ref ref) {
        this.name = ref.name;
        this.objectId = ref.objectId;
    }

    private AVFile(String name, byte[] data) {
        this.name = name;
        this.data = data;
    }

    Ref ref() {
        if (objectId == null) {
            objectId = AVObject.newId();
            files.put(objectId, data.clone());
        }
        return new Ref(objectId, name);
    }

    public static AVFile withAbsoluteLocalPath(String name, String absoluteLocalPath) throws FileNotFoundException {
        try (InputStream in = new FileInputStream(absoluteLocalPath)) {
            return new AVFile(name, in.readAllBytes());
        } catch (FileNotFoundException e) {
            throw e;
        } catch (IOException e) {
            throw new FileNotFoundException(absoluteLocalPath + ": " + e.getMessage());
        }
    }

    private static void reportProgress(int size, ProgressCallback progress) {
        int chunks = Math.max(1, (size + CHUNK - 1) / CHUNK);
        for (int i = 1; i <= chunks; i++) {
            progress.done(i * 100 / chunks);
        }
    }

    public void saveInBackground(final SaveCallback callback, final ProgressCallback progress) {
        AVObject.handler.post(new Runnable() {
            public void run() {
                reportProgress(data.length, progress);
                ref();
                // Saving never fails in this stub: the callback always gets null, whereas
                // LeanCloud's AVFile passes an AVException when an upload fails.
                callback.done(null);
            }
        });
    }

    public void getDataInBackground(final GetDataCallback callback, final ProgressCallback progress) {
        AVObject.handler.post(new Runnable() {
            public void run() {
                byte[] saved = files.get(objectId);
                if (saved == null) {
                    callback.done(null, new AVException(AVException.OBJECT_NOT_FOUND, "File not found: " + name));
                    return;
                }
                reportProgress(saved.length, progress);
                callback.done(saved.clone(), null);
            }
        });
    }

    public void deleteInBackground(final DeleteCallback callback) {
        AVObject.handler.post(new Runnable() {
            public void run() {
                boolean deleted = objectId != null && files.remove(objectId) != null;
                callback.done(deleted ? null : new AVException(AVException.OBJECT_NOT_FOUND, "File not found: " + name));
            }
        });
    }
}

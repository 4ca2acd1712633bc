/*
 * Stand-in for the LeanCloud (AVOS) library's access list: who may read and write an object. The
 * in-memory backend keeps it with the object and enforces nothing.
 */
package com.avos.avoscloud;

import java.util.HashSet;
import java.util.Set;

public class AVACL {

    private boolean publicReadAccess;
    private final Set<String> writers = new HashSet<String>();

    public void setPublicReadAccess(boolean allowed) {
        publicReadAccess = allowed;
    }

    public void setWriteAccess(AVUser user, boolean allowed) {
        if (allowed) {
            writers.add(user.getObjectId());
        } else {
            writers.remove(user.getObjectId());
        }
    }
}

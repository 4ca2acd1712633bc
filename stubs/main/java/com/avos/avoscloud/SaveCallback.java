/*
 * Stand-in for the LeanCloud (AVOS) library's answer to saving an object or a file.
 */
package com.avos.avoscloud;

public abstract class SaveCallback {
    public abstract void done(AVException e);
}

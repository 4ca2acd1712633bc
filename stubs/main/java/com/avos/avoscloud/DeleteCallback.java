/*
 * Stand-in for the LeanCloud (AVOS) library's answer to deleting a file.
 */
package com.avos.avoscloud;

public abstract class DeleteCallback {
    public abstract void done(AVException e);
}

/*
 * Stand-in for the LeanCloud (AVOS) library's answer to getting a file's data.
 */
package com.avos.avoscloud;

public abstract class GetDataCallback {
    public abstract void done(byte[] data, AVException e);
}

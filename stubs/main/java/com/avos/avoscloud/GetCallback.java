/*
 * Stand-in for the LeanCloud (AVOS) library's answer to fetching an object.
 */
package com.avos.avoscloud;

public abstract class GetCallback<T extends AVObject> {
    public abstract void done(T object, AVException e);
}

/*
 * Stand-in for the LeanCloud (AVOS) library's answer to logging a user in.
 */
package com.avos.avoscloud;

public abstract class LogInCallback<T extends AVUser> {
    public abstract void done(T user, AVException e);
}

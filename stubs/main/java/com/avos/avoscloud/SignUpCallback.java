/*
 * Stand-in for the LeanCloud (AVOS) library's answer to signing a user up.
 */
package com.avos.avoscloud;

public abstract class SignUpCallback {
    public abstract void done(AVException e);
}

/*
 * Stand-in for the LeanCloud (AVOS) library's error, with the backend's codes for the failures
 * that the stand-in gives.
 */
package com.avos.avoscloud;

public class AVException extends Exception {

    public static final int CONNECTION_FAILED = 100;
    public static final int OBJECT_NOT_FOUND = 101;
    public static final int USERNAME_TAKEN = 202;
    public static final int USERNAME_PASSWORD_MISMATCH = 210;
    public static final int USER_DOESNOT_EXIST = 211;

    private final int code;

    public AVException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

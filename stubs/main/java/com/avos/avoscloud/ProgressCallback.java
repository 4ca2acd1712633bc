/*
 * Stand-in for the LeanCloud (AVOS) library's answer to the progress of a file's transfer, in percent.
 */
package com.avos.avoscloud;

public abstract class ProgressCallback {
    public abstract void done(Integer percentDone);
}

/*
 * Stand-in for the native game (C++), which is not part of this build: the shadows in this package
 * take the calls that the Java layer makes into native code, print each as one line
 * "native Class.method(args)" and keep it here for tests to read.
 */
package org.cocos2dx.nativegame;

import java.util.ArrayList;
import java.util.List;

public class NativeCalls {

    private static final List<String> calls = new ArrayList<String>();

    public static synchronized void record(String method, Object... args) {
        StringBuilder line = new StringBuilder(method).append('(');
        for (int i = 0; i < args.length; i++) {
            line.append(i == 0 ? "" : ", ").append(args[i]);
        }
        String call = line.append(')').toString();
        calls.add(call);
        System.out.println("native " + call);
    }

    public static synchronized List<String> all() {
        return new ArrayList<String>(calls);
    }

    /** The last call whose text starts with prefix, such as "CommonUtil.exitGame(", or null. */
    public static synchronized String last(String prefix) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).startsWith(prefix)) {
                return calls.get(i);
            }
        }
        return null;
    }

    public static synchronized void clear() {
        calls.clear();
    }
}

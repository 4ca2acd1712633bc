/*
 * The start of the app on this machine: it plays the native game's part. It starts CaveApplication
 * and AppActivity in Robolectric, then reads standard input line by line. A line
 * "Class.method arg ..." calls that public static method of an in-build class and prints what it
 * returns; the native calls that follow print as they come, then the screens and dialogs that the
 * app started. Host words act as the device would.
 */
package org.cocos2dx.nativegame;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.widget.Button;

import com.google.android.gms.common.api.GoogleApiClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Console {

    private static final File SOURCES = new File("src/main/java");

    public static void main(String[] args) {
        boolean ok = new JUnitCore().run(Console.class).wasSuccessful();
        System.exit(ok ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        ShadowEnvironment.addExternalDir("sdcard"); // the device's shared storage, which holds the OBB folder
        Robolectric.buildActivity(AppActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("started " + AppActivity.instance.getApplication().getClass().getSimpleName()
                + " and " + AppActivity.instance.getClass().getSimpleName()
                + "; type Class.method arg ..., or quit");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            try {
                perform(line);
            } catch (InvocationTargetException e) {
                System.out.println("error: " + e.getCause());
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
            idle();
        }
    }

    private static int dialogsTold;

    /** Runs what was posted, then tells of the screens and the dialogs that the app started. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult forResult;
        while ((forResult = shadowOf(AppActivity.instance).getNextStartedActivityForResult()) != null) {
            System.out.println("host: started " + (forResult.requestCode < 0 ? "" : "for result "
                    + forResult.requestCode + ": ") + forResult.intent);
        }
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (; dialogsTold < shown.size(); dialogsTold++) {
            if (shown.get(dialogsTold) instanceof AlertDialog) {
                AlertDialog dialog = (AlertDialog) shown.get(dialogsTold);
                StringBuilder told = new StringBuilder("host: dialog \"")
                        .append(shadowOf(dialog).getMessage()).append("\"");
                for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL,
                        AlertDialog.BUTTON_NEGATIVE}) {
                    Button button = dialog.getButton(which);
                    if (button != null && button.getText().length() > 0) {
                        told.append(" [").append(button.getText()).append(']');
                    }
                }
                System.out.println(told);
            }
        }
    }

    private static void perform(String line) throws Exception {
        int space = line.indexOf(' ');
        String target = space < 0 ? line : line.substring(0, space);
        String rest = space < 0 ? "" : line.substring(space + 1).trim();
        if (target.equals("back")) {
            AppActivity.instance.onBackPressed();
            System.out.println("done");
            return;
        }
        if (target.equals("obb")) {
            System.out.println(new File(AppActivity.instance.getObbDir(), rest).createNewFile() ? "done" : "already there");
            return;
        }
        if (target.equals("account")) {
            AccountManager accounts = AccountManager.get(AppActivity.instance);
            shadowOf(accounts).addAccount(new Account(rest, GoogleApiClient.ACCOUNT_TYPE));
            System.out.println("done");
            return;
        }
        if (target.equals("result")) {
            String[] codes = rest.split("\\s+");
            AppActivity.instance.onActivityResult(Integer.parseInt(codes[0]), Integer.parseInt(codes[1]), null);
            System.out.println("done");
            return;
        }
        int dot = target.lastIndexOf('.');
        if (dot < 0) {
            throw new IllegalArgumentException("unknown word " + target);
        }
        Class<?> type = findClass(target.substring(0, dot));
        String name = target.substring(dot + 1);
        String[] words = rest.isEmpty() ? new String[0] : rest.split("\\s+");
        for (Method m : type.getMethods()) {
            Class<?>[] params = m.getParameterTypes();
            if (!m.getName().equals(name) || !Modifier.isStatic(m.getModifiers())) {
                continue;
            }
            Object[] values;
            if (params.length == 1 && params[0] == String.class) {
                values = new Object[] {rest};
            } else if (params.length == words.length) {
                values = new Object[words.length];
                for (int i = 0; i < words.length; i++) {
                    values[i] = parse(params[i], words[i]);
                }
            } else {
                continue;
            }
            Object result = m.invoke(null, values);
            System.out.println(m.getReturnType() == void.class ? "done" : "=> " + result);
            return;
        }
        throw new NoSuchMethodException(target + " with " + words.length + " argument(s)");
    }

    private static Object parse(Class<?> type, String word) {
        if (type == int.class) return Integer.parseInt(word);
        if (type == long.class) return Long.parseLong(word);
        if (type == boolean.class) return Boolean.parseBoolean(word);
        if (type == double.class) return Double.parseDouble(word);
        if (type == String.class) return word;
        throw new IllegalArgumentException("can't type a " + type.getSimpleName());
    }

    /** A simple name where it is unique among the in-build classes, else the full name. */
    private static Class<?> findClass(String name) throws ClassNotFoundException {
        ClassLoader loader = Console.class.getClassLoader();
        if (name.contains(".")) {
            return Class.forName(name, false, loader);
        }
        List<Class<?>> found = new ArrayList<Class<?>>();
        collect(SOURCES, name + ".java", loader, found);
        if (found.size() != 1) {
            throw new ClassNotFoundException(name + (found.isEmpty() ? "" : ": give the full name of " + found));
        }
        return found.get(0);
    }

    private static void collect(File dir, String fileName, ClassLoader loader, List<Class<?>> found) {
        File[] files = dir.listFiles();
        for (File f : files == null ? new File[0] : files) {
            if (f.isDirectory()) {
                collect(f, fileName, loader, found);
            } else if (f.getName().equals(fileName)) {
                String path = SOURCES.toURI().relativize(f.toURI()).getPath();
                try {
                    found.add(Class.forName(path.replace('/', '.').replaceAll("\\.java$", ""), false, loader));
                } catch (ClassNotFoundException outOfBuild) {
                    // a file that the build leaves out
                }
            }
        }
    }
}

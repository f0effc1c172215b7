/*
 * Launches the app's launcher activity under Robolectric and plays the game script's side by
 * calling the engine's EGRET_SEND interface once per event type, then prints what the content view
 * holds before and after. The activity must be set up before the sends, because scriptCall looks
 * up an interface kept in the engine and throws NullPointerException when none was kept under that
 * name. Replies posted to the main looper reach scriptReceived only after the looper is idled.
 */
package org.egret.java.NativeTest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the program from the manifest's launcher intent, plays the game script's side for a few
 * messages and prints what the screen holds and what the game script received. Not part of the
 * test run: mvn -B test -Dtest=StartProgram
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {
    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Robolectric builds the package manager from the manifest; a package with no launcher
        // activity gives null here, and the next line then throws.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("launcher: " + launch.getComponent().getClassName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives create, start and resume and makes the activity visible.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        printContent(activity, "started");
        // -Dsend replaces the default list, e.g. -Dsend=SEND_NATIVE_TEST sends just that one
        // event.
        for (String type : System.getProperty("send", "SEND_NATIVE_TEST,SEND_NATIVE_GET_UDID,SEND_NATIVE_GET_BATTERY,"
                + "SEND_NATIVE_GET_CONNECT_TYPE,SEND_NATIVE_OFF_SPLASH").split(",")) {
            System.out.println("script sends: " + type);
            // For SEND_NATIVE_TEST this sends {"eventType":"SEND_NATIVE_TEST","data":""}.
            NativeTest.gameEngine.scriptCall("EGRET_SEND", "{\"eventType\":\"" + type + "\",\"data\":\"\"}");
        }
        // Runs the main-looper tasks due within three seconds of Robolectric's clock, such as
        // those posted through EgretUtil.post.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        printContent(activity, "after 3 s");
        for (String message : NativeTest.gameEngine.scriptReceived) {
            System.out.println("script received: " + message);
        }
    }

    private static void printContent(Activity activity, String when) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            System.out.println(when + ": content view " + i + ": " + child.getClass().getSimpleName()
                    + (child.getVisibility() == View.VISIBLE ? " visible" : " hidden"));
        }
    }
}

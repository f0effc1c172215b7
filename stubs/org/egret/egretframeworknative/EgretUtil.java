// Stand-in for the Egret Native runtime's utility class (no registry serves the runtime): logging
// through android.util.Log, tasks posted to the main looper in place of the GL thread, and a
// registry of named objects.
package org.egret.egretframeworknative;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;

public class EgretUtil {
	public static boolean isRunning = false;
	private static final HashMap<String, Object> objects = new HashMap<String, Object>();

	public static void logError(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void logDebug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void post(Runnable task) {
		new Handler(Looper.getMainLooper()).post(task);
	}

	public static void setObject(String name, Object object) {
		objects.put(name, object);
	}

	public static Object getObject(String name) {
		return objects.get(name);
	}
}

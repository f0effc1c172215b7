// Stand-in for the Egret Native runtime's JNI shell (no registry serves the runtime): it keeps the
// text of the engine's focused text field and logs the keyboard events.
package org.egret.egretframeworknative;

import android.util.Log;

public class EGTJniShell {
	private static final StringBuilder text = new StringBuilder();

	public static void insertText(String s) {
		text.append(s);
	}

	public static void deleteBackward() {
		if (text.length() > 0) {
			text.deleteCharAt(text.length() - 1);
		}
	}

	public static String getContentText() {
		return text.toString();
	}

	public static void handleKeyboardDidShow() {
		Log.d("EGTJniShell", "keyboard did show");
	}

	public static void handleKeyboardFinish() {
		Log.d("EGTJniShell", "keyboard finish: " + text);
	}
}

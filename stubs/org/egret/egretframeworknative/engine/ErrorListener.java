// Stand-in for the Egret Native runtime's error listener (no registry serves the runtime): it logs
// the game script's errors.
package org.egret.egretframeworknative.engine;

import android.util.Log;

public class ErrorListener {
	public void onJsError(String errorMsg, int line, String stack) {
		Log.e("EgretJsError", errorMsg + ":" + line + "\n" + stack);
	}
}

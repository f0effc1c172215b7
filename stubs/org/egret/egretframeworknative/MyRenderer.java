// Stand-in for the Egret Native runtime's GL renderer (no registry serves the runtime): nothing is
// rendered; it logs each touch that the touch tasks hand it.
package org.egret.egretframeworknative;

import android.util.Log;

public class MyRenderer {
	private static final String TAG = "MyRenderer";

	public void handleActionDown(int id, float x, float y) {
		Log.d(TAG, "down " + id + " " + x + "," + y);
	}

	public void handleActionUp(int id, float x, float y) {
		Log.d(TAG, "up " + id + " " + x + "," + y);
	}

	public void handleActionMove(int[] ids, float[] xs, float[] ys) {
		log("move", ids, xs, ys);
	}

	public void handleActionCancel(int[] ids, float[] xs, float[] ys) {
		log("cancel", ids, xs, ys);
	}

	private void log(String what, int[] ids, float[] xs, float[] ys) {
		StringBuilder sb = new StringBuilder(what);
		for (int i = 0; i < ids.length; i++) {
			sb.append(' ').append(ids[i]).append(' ').append(xs[i]).append(',').append(ys[i]);
		}
		Log.d(TAG, sb.toString());
	}
}

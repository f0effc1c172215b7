/*
 * Copies a MotionEvent's action, action index and each pointer's id, x and y into parallel arrays
 * indexed by pointer index.
 */
package org.egret.egretframeworknative.touch;

import android.view.MotionEvent;

class TouchSnapshot {
	public int action;
	public int actionIndex;
	public int pointerCount;
	public int pointerIds[];
	public float pointerXs[];
	public float pointerYs[];

	/**
	 * The arrays are cleared on every call and sized to pointerCount; they stay null when there
	 * are no pointers.
	 */
	public void fromEvent(MotionEvent event) {
		action = event.getAction();
		actionIndex = event.getActionIndex();
		pointerCount = event.getPointerCount();

		pointerIds = null;
		pointerXs = null;
		pointerYs = null;
		if (pointerCount > 0) {
			pointerIds = new int[pointerCount];
			pointerXs = new float[pointerCount];
			pointerYs = new float[pointerCount];
			for (int i = 0; i < pointerCount; i++) {
				pointerIds[i] = event.getPointerId(i);
				pointerXs[i] = event.getX(i);
				pointerYs[i] = event.getY(i);
			}
		}
	}
}

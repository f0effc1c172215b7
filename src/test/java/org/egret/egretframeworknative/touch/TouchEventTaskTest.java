/*
 * Feeds a fixed two-finger gesture to the game view of a started NativeTest. It checks through the
 * renderer's MyRenderer log that each action reaches the renderer with the right pointers and in
 * order.
 */
package org.egret.egretframeworknative.touch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.egret.java.NativeTest.NativeTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TouchEventTaskTest {
	/** A touch with pointers 0 (at 10,20) and, when count is 2, 1 (at 30,40). */
	private static MotionEvent touch(int action, int count) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = 10 + 20 * i;
			coords[i].y = 20 + 20 * i;
		}
		return MotionEvent.obtain(0, 0, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void touchesOnGameViewReachRendererInOrder() {
		Robolectric.buildActivity(NativeTest.class).setup();
		View view = NativeTest.gameEngine.game_engine_get_view();
		// The pointer index sits in the action's upper bits: ACTION_POINTER_DOWN 5 | 1 << 8 gives
		// 261, a finger at index 1.
		int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		int secondUp = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 1));
		view.dispatchTouchEvent(touch(secondDown, 2));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 2));
		view.dispatchTouchEvent(touch(secondUp, 2));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 1));
		// ACTION_OUTSIDE has no entry in the expected list, so it must reach the renderer as
		// nothing.
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_OUTSIDE, 1));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_CANCEL, 2));
		// Lets tasks posted to the main looper run before the log is read.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> got = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MyRenderer")) {
			got.add(item.msg);
		}
		// Down and up list only the pointer at the action index, while move and cancel list every
		// pointer.
		assertEquals(Arrays.asList("down 0 10.0,20.0", "down 1 30.0,40.0", "move 0 10.0,20.0 1 30.0,40.0",
				"up 1 30.0,40.0", "up 0 10.0,20.0", "cancel 0 10.0,20.0 1 30.0,40.0"), got);
	}
}

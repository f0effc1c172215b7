/*
 * Turns Android MotionEvents into runnables posted through EgretUtil.post. dispatch picks a
 * subclass by the masked action and copies the event into a TouchSnapshot at once, so the posted
 * task never reads the event again. When the task runs, it passes the snapshot to handle only
 * while EgretUtil.isRunning is true.
 */
package org.egret.egretframeworknative.touch;

import android.view.MotionEvent;

import org.egret.egretframeworknative.EgretUtil;
import org.egret.egretframeworknative.MyRenderer;

// 事件执行基类
// 使用方法: dispatch(renderer, event)
public abstract class TouchEventTask implements Runnable {
	protected TouchSnapshot snapshot;
	protected MyRenderer renderer;

	/**
	 * Masking strips the pointer-index bits: a second finger going down gives ACTION_POINTER_DOWN
	 * with index 1 in the upper bits, and the mask leaves ACTION_POINTER_DOWN. ACTION_OUTSIDE and
	 * unlisted codes yield null, so dispatch drops them.
	 */
	private static TouchEventTask createTask(MotionEvent motionEvent) {
		int action = motionEvent.getAction();
		int eventCode = action & MotionEvent.ACTION_MASK;

		switch (eventCode) {
			case MotionEvent.ACTION_OUTSIDE:
				return null;
			case MotionEvent.ACTION_POINTER_UP:
				return new PointerUpTask();
			case MotionEvent.ACTION_POINTER_DOWN:
				return new PointerDownTask();
			case MotionEvent.ACTION_DOWN:
				return new TouchDownTask();
			case MotionEvent.ACTION_UP:
				return new TouchUpTask();
			case MotionEvent.ACTION_MOVE:
				return new TouchMoveTask();
			case MotionEvent.ACTION_CANCEL:
				return new TouchCancelTask();
		}
		return null;
	}

	public static void dispatch(MyRenderer renderer, MotionEvent event) {
		TouchEventTask task = createTask(event);
		if (task != null) {
			task.init(event, renderer);
			EgretUtil.post(task);
		}
	}

	/**
	 * Must run before the task is posted; without it snapshot and renderer are null and run does
	 * nothing.
	 */
	public final void init(MotionEvent event, MyRenderer renderer) {
		snapshot = new TouchSnapshot();
		snapshot.fromEvent(event);
		this.renderer = renderer;
	}

	@Override
	public void run() {
		if (EgretUtil.isRunning && snapshot != null && renderer != null) {
			handle(snapshot);
		}
	}

	abstract protected void handle(TouchSnapshot snapshot);
}

/*
 * Hands the renderer every pointer in the snapshot in one call when a gesture is cancelled.
 */
package org.egret.egretframeworknative.touch;

// 取消: 把所有手指交给renderer
class TouchCancelTask extends TouchEventTask {
	@Override
	protected void handle(TouchSnapshot snapshot) {
		renderer.handleActionCancel(snapshot.pointerIds, snapshot.pointerXs,
				snapshot.pointerYs);
	}
}

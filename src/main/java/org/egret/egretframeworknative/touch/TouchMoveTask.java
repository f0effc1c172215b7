/*
 * Sends every pointer's id and position to the renderer in one call.
 */
package org.egret.egretframeworknative.touch;

// 移动: 把所有手指交给renderer
class TouchMoveTask extends TouchEventTask {
	@Override
	protected void handle(TouchSnapshot snapshot) {
		renderer.handleActionMove(snapshot.pointerIds, snapshot.pointerXs,
				snapshot.pointerYs);
	}
}

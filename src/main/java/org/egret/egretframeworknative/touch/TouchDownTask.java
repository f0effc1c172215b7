/*
 * Reports only the pointer at actionIndex. A second finger down has index 1, and PointerDownTask
 * inherits this handling to report it.
 */
package org.egret.egretframeworknative.touch;

// 第一个手指按下: 把这个手指的id和位置交给renderer
class TouchDownTask extends TouchEventTask {
	@Override
	protected void handle(TouchSnapshot snapshot) {
		int i = snapshot.actionIndex;
		renderer.handleActionDown(snapshot.pointerIds[i], snapshot.pointerXs[i],
				snapshot.pointerYs[i]);
	}
}

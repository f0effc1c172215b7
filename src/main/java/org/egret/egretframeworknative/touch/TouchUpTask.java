/*
 * Reports only the lifted pointer at actionIndex, and PointerUpTask inherits the same handling.
 */
package org.egret.egretframeworknative.touch;

// 最后一个手指抬起: 把这个手指的id和位置交给renderer
class TouchUpTask extends TouchEventTask {
	@Override
	protected void handle(TouchSnapshot snapshot) {
		int i = snapshot.actionIndex;
		renderer.handleActionUp(snapshot.pointerIds[i], snapshot.pointerXs[i],
				snapshot.pointerYs[i]);
	}
}

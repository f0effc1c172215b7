package org.egret.egretframeworknative.touch;

// 移动: 交给renderer所有手指
class TouchMoveTask extends TouchEventTask {
	@Override
	protected void handle(TouchSnapshot snapshot) {
		renderer.handleActionMove(snapshot.pointerIds, snapshot.pointerXs,
				snapshot.pointerYs);
	}
}

package org.egret.egretframeworknative.touch;

// 取消: 交给renderer所有手指
class TouchCancelTask extends TouchEventTask {
	@Override
	protected void handle(TouchSnapshot snapshot) {
		renderer.handleActionCancel(snapshot.pointerIds, snapshot.pointerXs,
				snapshot.pointerYs);
	}
}

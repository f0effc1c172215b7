/*
 * Runnable that puts the edit text at an absolute place in its parent and replaces any earlier
 * offset.
 */
package org.egret.egretframeworknative.text;

/**
 * Moves the edit text to x, y.
 */
class SetPositionTask implements Runnable {
	private TextInputOperator operator;
	private float x, y;

	SetPositionTask(TextInputOperator operator, float x, float y) {
		this.operator = operator;
		this.x = x;
		this.y = y;
	}

	@Override
	public void run() {
		operator.editText.setX(x);
		operator.editText.setY(y);
	}
}

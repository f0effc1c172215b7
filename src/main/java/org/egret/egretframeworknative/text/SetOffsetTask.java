/*
 * Runnable that shifts the edit text from where it stands.
 */
package org.egret.egretframeworknative.text;

/**
 * Moves the edit text by x, y.
 */
class SetOffsetTask implements Runnable {
	private TextInputOperator operator;
	private int x, y;

	SetOffsetTask(TextInputOperator operator, int x, int y) {
		this.operator = operator;
		this.x = x;
		this.y = y;
	}

	@Override
	public void run() {
		// The shift is relative to the current place, so calls add up: at x 15, an offset of 5
		// gives 20.
		operator.editText.setX(operator.editText.getX() + x);
		operator.editText.setY(operator.editText.getY() + y);
	}
}

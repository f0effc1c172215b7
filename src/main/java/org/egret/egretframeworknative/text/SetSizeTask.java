/*
 * Runnable that resizes the edit text through its layout params.
 */
package org.egret.egretframeworknative.text;

import android.view.ViewGroup;

/**
 * Sets the edit text's width and height.
 */
class SetSizeTask implements Runnable {
	private TextInputOperator operator;
	private float width, height;

	SetSizeTask(TextInputOperator operator, float width, float height) {
		this.operator = operator;
		this.width = width;
		this.height = height;
	}

	@Override
	public void run() {
		// The edit text must already sit in a layout, or these params are null.
		ViewGroup.LayoutParams params = operator.editText.getLayoutParams();
		// The cast drops fractions, so 80.9 becomes 80. A value of -1.0 becomes -1, which is
		// MATCH_PARENT.
		params.width = (int) width;
		params.height = (int) height;
		operator.editText.setLayoutParams(params);
	}
}

/*
 * Runnable that applies a font size to the operator's edit text when it runs.
 */
package org.egret.egretframeworknative.text;

import android.util.TypedValue;

/**
 * Sets the edit text's font size in pixels.
 */
class SetFontSizeTask implements Runnable {
	private TextInputOperator operator;
	private float pFontSizeInPixel;

	SetFontSizeTask(TextInputOperator operator, float pFontSizeInPixel) {
		this.operator = operator;
		this.pFontSizeInPixel = pFontSizeInPixel;
	}

	@Override
	public void run() {
		// COMPLEX_UNIT_PX applies the value with no density scaling, so setFontSize(30) makes
		// getTextSize return 30.
		operator.editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, pFontSizeInPixel);
	}
}

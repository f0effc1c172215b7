/*
 * Runnable that applies extra line spacing to the operator's edit text.
 */
package org.egret.egretframeworknative.text;

/**
 * Sets the extra spacing between the edit text's lines.
 */
class SetLineSpacingTask implements Runnable {
	private TextInputOperator operator;
	private float lineSpacing;

	SetLineSpacingTask(TextInputOperator operator, float lineSpacing) {
		this.operator = operator;
		this.lineSpacing = lineSpacing;
	}

	@Override
	public void run() {
		// A multiplier of 1.0 keeps the normal line height, so lineSpacing is only added as
		// pixels: 4 gives getLineSpacingExtra 4.
		operator.editText.setLineSpacing(lineSpacing, 1.0f);
	}
}

/*
 * Runnable that replaces the edit text's text from code rather than from typing.
 */
package org.egret.egretframeworknative.text;

/**
 * Sets the edit text's text.
 */
class SetTextTask implements Runnable {
	private TextInputOperator operator;
	private String text;

	SetTextTask(TextInputOperator operator, String text) {
		this.operator = operator;
		this.text = text;
	}

	@Override
	public void run() {
		// As in showIMEKeyboard, a text set here is not reported as user input.
		operator.editText.removeTextChangedListener(operator.inputListener);
		operator.editText.setText(text);
		// The listener takes the new text as its original before it listens again. The content
		// text therefore stays as it was, as the setter test shows with ab.
		operator.inputListener.setOriginalText(text);
		operator.editText.addTextChangedListener(operator.inputListener);
	}
}

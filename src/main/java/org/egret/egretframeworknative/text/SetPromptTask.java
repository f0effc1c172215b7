/*
 * Runnable that sets the edit text's hint to the prompt. A null text leaves the edit text with no
 * hint.
 */
package org.egret.egretframeworknative.text;

/**
 * Sets the edit text's prompt, shown as its hint.
 */
class SetPromptTask implements Runnable {
	private TextInputOperator operator;
	private String text;

	SetPromptTask(TextInputOperator operator, String text) {
		this.operator = operator;
		this.text = text;
	}

	@Override
	public void run() {
		operator.editText.setHint(text);
	}
}

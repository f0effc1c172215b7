/*
 * Asks for the keyboard on the built-in edit text and tells the native side, without changing
 * focus. For the request to work, the edit text must already hold focus.
 */
package org.egret.egretframeworknative.text;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import org.egret.egretframeworknative.EGTJniShell;

/**
 * Shows the soft keyboard for the built-in edit text.
 */
class ShowSoftInputTask implements Runnable {
	private TextInputOperator operator;
	private Context context;

	ShowSoftInputTask(TextInputOperator operator, Context context) {
		this.operator = operator;
		this.context = context;
	}

	@Override
	public void run() {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(operator.editText, 0);
		// Called whether or not the keyboard actually comes up.
		EGTJniShell.handleKeyboardDidShow();
	}
}

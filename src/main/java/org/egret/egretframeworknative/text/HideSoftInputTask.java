/*
 * Ends an input session on the UI thread: the keyboard goes down, the edit text lets go of focus,
 * and the container leaves its layout.
 */
package org.egret.egretframeworknative.text;

import android.content.Context;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the soft keyboard, takes the focus back from the edit text and removes the container when
 * it is shown.
 */
class HideSoftInputTask implements Runnable {
	private TextInputOperator operator;

	HideSoftInputTask(TextInputOperator operator) {
		this.operator = operator;
	}

	@Override
	public void run() {
		InputMethodManager imm = (InputMethodManager) operator.editText
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(operator.editText.getWindowToken(), 0);
		operator.editText.clearFocus();
		// While unfocusable, neither a touch nor requestFocus can give it focus until something
		// makes it focusable again.
		operator.editText.setFocusable(false);
		TextContainerView container = operator.containerView;
		// The parent is null when the container was never added or was already removed, and then
		// removeView is skipped.
		if (container.getParent() != null) {
			((ViewGroup) container.getParent()).removeView(container);
		}
	}
}

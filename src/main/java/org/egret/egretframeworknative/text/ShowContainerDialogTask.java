/*
 * Opens the container-style input on the UI thread. It fills the container's edit text from the
 * config and adds the container to containLayout at the config's place and size. It then focuses
 * the edit text, asks for the keyboard and tells the native side. The container must have no
 * parent when this runs, or addView throws; HideSoftInputTask removes it.
 */
package org.egret.egretframeworknative.text;

import android.content.Context;
import android.util.TypedValue;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import org.egret.egretframeworknative.EGTJniShell;
import org.egret.egretframeworknative.egretjni.EditTextView;

/**
 * Shows the container at the config's place, its edit text filled from the config and focused
 * with the soft keyboard up.
 */
class ShowContainerDialogTask implements Runnable {
	private TextInputOperator operator;
	private TextInputOperator.EditBoxConfig config;
	private FrameLayout containLayout;

	ShowContainerDialogTask(TextInputOperator operator,
			TextInputOperator.EditBoxConfig config, FrameLayout containLayout) {
		this.operator = operator;
		this.config = config;
		this.containLayout = containLayout;
	}

	@Override
	public void run() {
		TextContainerView container = operator.containerView;
		EditTextView edit = container.editText;
		// As in showIMEKeyboard, filling the text is not reported as user input.
		edit.removeTextChangedListener(operator.inputListener);
		edit.setText(config.text);
		edit.setHint(config.prompt);
		// Integer.MIN_VALUE marks a font size that the config left out, and the edit text then
		// keeps its current size.
		if (config.fontSize != Integer.MIN_VALUE) {
			edit.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.fontSize);
		}
		edit.setTextColor(config.fontColor);
		edit.setGravity(config.gravity);
		edit.setTextMaxLength(config.maxLength);
		// The original text is set before the listener comes back, so only edits made after this
		// point are reported.
		operator.inputListener.setOriginalText(config.text);
		edit.addTextChangedListener(operator.inputListener);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				config.width, config.height);
		// x and y become margins inside the FrameLayout: x 40 and y 60 give leftMargin 40 and
		// topMargin 60.
		params.leftMargin = config.x;
		params.topMargin = config.y;
		containLayout.addView(container, params);

		edit.requestFocus();
		InputMethodManager imm = (InputMethodManager) edit.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(edit, 0);
		// The native side is told right after the request, not when the keyboard actually appears.
		EGTJniShell.handleKeyboardDidShow();
	}
}

// Stand-in for the Egret Native runtime's input listener (no registry serves the runtime): it hands
// what is typed into an edit text to the engine's text field, and the done action to the engine.
package org.egret.egretframeworknative.egretjni;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import org.egret.egretframeworknative.EGTJniShell;

public class InputEventListener implements TextWatcher, TextView.OnEditorActionListener {
	private String text = "";

	public void setOriginalText(String originalText) {
		text = originalText;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		String now = s.toString();
		int same = 0;
		while (same < now.length() && same < text.length() && now.charAt(same) == text.charAt(same)) {
			same++;
		}
		for (int i = same; i < text.length(); i++) {
			EGTJniShell.deleteBackward();
		}
		if (same < now.length()) {
			EGTJniShell.insertText(now.substring(same));
		}
		text = now;
	}

	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			EGTJniShell.handleKeyboardFinish();
			return true;
		}
		return false;
	}
}

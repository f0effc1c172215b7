// Stand-in for the Egret Native runtime's edit text (no registry serves the runtime): an EditText
// with a maximum length.
package org.egret.egretframeworknative.egretjni;

import android.content.Context;
import android.text.InputFilter;
import android.widget.EditText;

public class EditTextView extends EditText {
	public EditTextView(Context context) {
		super(context);
	}

	public void setTextMaxLength(int maxLength) {
		if (maxLength > 0) {
			setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		}
	}
}

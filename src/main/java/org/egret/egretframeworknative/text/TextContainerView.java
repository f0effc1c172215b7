/*
 * A FrameLayout that is built holding one EditTextView, which ShowContainerDialogTask fills and
 * places.
 */
package org.egret.egretframeworknative.text;

import android.content.Context;
import android.widget.FrameLayout;

import org.egret.egretframeworknative.egretjni.EditTextView;

/**
 * Container for a user-defined edit text, shown in the layout that it is given.
 */
public class TextContainerView extends FrameLayout {
	EditTextView editText;
	FrameLayout containLayout;

	public TextContainerView(Context context) {
		super(context);
		// MATCH_PARENT makes the edit text fill the container, so the size given to the container
		// is also the edit box's size.
		editText = new EditTextView(context);
		addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	public void setContainLayout(FrameLayout containLayout) {
		this.containLayout = containLayout;
	}
}

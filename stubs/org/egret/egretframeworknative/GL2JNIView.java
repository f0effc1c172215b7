// Stand-in for the Egret Native runtime's GL game view (no registry serves the runtime): a plain
// FrameLayout in place of the GL surface. It makes the renderer and the text input operator, and
// hands every touch to the touch tasks.
package org.egret.egretframeworknative;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.egret.egretframeworknative.text.TextInputOperator;
import org.egret.egretframeworknative.touch.TouchEventTask;

public class GL2JNIView extends FrameLayout {
	public final MyRenderer renderer = new MyRenderer();
	/** What the engine calls for text input. */
	public final TextInputOperator textInputOperator;

	public GL2JNIView(Context context) {
		super(context);
		textInputOperator = new TextInputOperator(context);
		textInputOperator.setContainLayout(this);
		addView(textInputOperator.getEditText());
		EgretUtil.setObject("ui_handler", this);
	}

	/** Every touch goes to the game; the edit texts over it get it too. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		TouchEventTask.dispatch(renderer, event);
		super.dispatchTouchEvent(event);
		return true;
	}
}

// Stand-in for the Egret Native runtime's UI helper (no registry serves the runtime): runs tasks on
// the main looper and shows the native edit dialog.
package org.egret.egretframeworknative.engine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import org.egret.egretframeworknative.EGTJniShell;
import org.egret.egretframeworknative.EgretUtil;
import org.egret.egretframeworknative.egretjni.EditTextView;

public class EgretNativeUI {
	public static void runOnUIThread(Runnable task) {
		EgretUtil.post(task);
	}

	public static void showEditBoxDialog(Context context, String title, String text, int inputMode,
			int inputFlag, int returnType, int maxLength, int x, int y, int width, int height,
			int fontSize) {
		final EditTextView edit = new EditTextView(context);
		edit.setText(text);
		edit.setTextMaxLength(maxLength);
		new AlertDialog.Builder(context).setTitle(title).setView(edit)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						while (EGTJniShell.getContentText().length() > 0) {
							EGTJniShell.deleteBackward();
						}
						EGTJniShell.insertText(edit.getText().toString());
						EGTJniShell.handleKeyboardFinish();
					}
				}).show();
	}
}

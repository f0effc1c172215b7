/*
 * Connects the engine's text-input requests to Android views. The constructor builds a built-in
 * EditTextView and a TextContainerView from a weakly held context. openIMEKeyboard2 then parses a
 * JSON config and picks one of three ways to edit: the soft keyboard over the built-in edit text
 * when inputType is 0, a dialog inside the container layout when the config carries an x position,
 * or a native edit box dialog otherwise. Most setters post tasks to the UI thread, while
 * insertText, deleteBackward and finishInput call EGTJniShell directly on the caller's thread. The
 * container path shows nothing until setContainLayout has supplied a layout.
 */
package org.egret.egretframeworknative.text;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;

import org.egret.egretframeworknative.EGTJniShell;
import org.egret.egretframeworknative.EgretUtil;
import org.egret.egretframeworknative.GL2JNIView;
import org.egret.egretframeworknative.egretjni.EditTextView;
import org.egret.egretframeworknative.egretjni.InputEventListener;
import org.egret.egretframeworknative.engine.EgretNativeUI;
import org.json.JSONException;
import org.json.JSONObject;

public class TextInputOperator {
	/**
	 * container view. for user defined edit text view
	 */
	TextContainerView containerView;
	/**
	 * built in edit text view
	 */
	public EditTextView editText;
	/**
	 * Weak reference to the layout given by setContainLayout; it stays null until then, and
	 * showContainerDialog only logs an error in that case.
	 */
	private WeakReference<FrameLayout> containerRef;
	/**
	 * Starts at -1 and is only stored by setMaxLength, which also passes the value straight to the
	 * edit text.
	 */
	private int maxLength = -1;

	/**
	 * Held weakly so this operator does not keep the context alive; each use checks get() for null
	 * before going on.
	 */
	public WeakReference<Context> contextRef;
	/**
	 * inputType of the last config opened; a value of 1 makes isFullscreen return true without
	 * asking the input method manager.
	 */
	private int inputType = 0;

	/**
	 * contextRef must be set first because both create methods read it; if the context is already
	 * gone, editText and containerView stay null.
	 */
	public TextInputOperator(Context context) {
		contextRef = new WeakReference<>(context);
		createEditText();
		createContainer();
	}

	/**
	 * Plain holder for one open request; Integer.MIN_VALUE for x, y and fontSize and -1 for width
	 * and height mean the key was absent.
	 */
	static class EditBoxConfig {
		public int maxLength;
		public int inputFlag;
		public int inputType;
		public int returnType;
		public int x = Integer.MIN_VALUE, y = Integer.MIN_VALUE;
		public int width = -1, height = -1;
		/**
		 * The -1 here is only the field default; parseFields sets Color.BLACK when font_color is
		 * missing.
		 */
		public int fontColor = -1;
		public int fontSize = Integer.MIN_VALUE;
		public String prompt;
		public int gravity = 0;
		public String text;
		public String title;
		public int inputMode;

		/**
		 * Key names for the optional JSON fields; the required fields use literal keys inside
		 * parseFields.
		 */
		public static String keyX = "x";
		public static String keyY = "y";
		public static String keyWidth = "width";
		public static String keyHeight = "height";
		public static String keyFontSize = "font_size";
		public static String keyFontColor = "font_color";
		public static String keyTextAlign = "textAlign";
		public static String keyVerticalAlign = "verticalAlign";
		public static String keyPrompt = "prompt";

		/**
		 * Returns null when the JSON cannot be read.
		 */
		static EditBoxConfig parse(String str) {
			EditBoxConfig config = new EditBoxConfig();
			if (config.parseFields(str)) {
				return config;
			} else {
				return null;
			}
		}

		/**
		 * The keys inputType, text, title, inputMode, inputFlag, returnType and maxLength are
		 * required: getInt and getString throw JSONException when one is missing, and the method
		 * returns false. Optional keys fall back to their defaults instead.
		 */
		boolean parseFields(String str) {
			try {
				// Encodes the string as UTF-8 and decodes those bytes with the platform default
				// charset before parsing.
				String utf8 = new String(str.getBytes("utf-8"));
				JSONObject jsonObject = new JSONObject(utf8);
				inputType = jsonObject.getInt("inputType");
				text = jsonObject.getString("text");
				title = jsonObject.getString("title");
				inputMode = jsonObject.getInt("inputMode");
				inputFlag = jsonObject.getInt("inputFlag");
				returnType = jsonObject.getInt("returnType");
				maxLength = jsonObject.getInt("maxLength");
				x = jsonObject.has(keyX) ? jsonObject.getInt(keyX)
						: Integer.MIN_VALUE;
				y = jsonObject.has(keyY) ? jsonObject.getInt(keyY)
						: Integer.MIN_VALUE;
				width = jsonObject.has(keyWidth) ? jsonObject.getInt(keyWidth)
						: -1;
				height = jsonObject.has(keyHeight) ? jsonObject
						.getInt(keyHeight) : -1;
				fontSize = jsonObject.has(keyFontSize) ? jsonObject
						.getInt(keyFontSize) : Integer.MIN_VALUE;
				fontColor = jsonObject.has(keyFontColor) ? jsonObject
						.getInt(keyFontColor) : Color.BLACK;

				// The defaults "left1" and "top1" match none of the tested strings, so missing
				// keys end up as LEFT and TOP; for example "right" with "middle" gives RIGHT |
				// CENTER_VERTICAL.
				final String textAlign = jsonObject.has(keyTextAlign) ? jsonObject
						.getString(keyTextAlign) : "left1";
				final String verticalAlign = jsonObject
						.has(keyVerticalAlign) ? jsonObject
						.getString(keyVerticalAlign) : "top1";

				if (textAlign.equals("center")) {
					gravity = Gravity.CENTER_HORIZONTAL;
				} else if (textAlign.equals("right")) {
					gravity = Gravity.RIGHT;
				} else {
					gravity = Gravity.LEFT;
				}
				if (verticalAlign.equals("middle")) {
					gravity = gravity | Gravity.CENTER_VERTICAL;
				} else if (verticalAlign.equals("bottom")) {
					gravity = gravity | Gravity.BOTTOM;
				} else {
					gravity = gravity | Gravity.TOP;
				}

				prompt = jsonObject.has(keyPrompt) ? jsonObject
						.getString(keyPrompt) : "";
				return true;
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return false;
		}
	}

	public InputEventListener inputListener;

	/**
	 * Needs a live context. The edit text starts non-focusable, so it is made focusable in touch
	 * mode here, and it is only refilled when requestFocus succeeds. The keyboard itself opens
	 * later through the posted ShowSoftInputTask.
	 */
	private void showIMEKeyboard(final EditBoxConfig config) {
		Context ctx = contextRef.get();
		if (ctx == null) {
			EgretUtil.logError("TextInpuOperator",
					"openIMEKeyboard(String):context is lost");
			return;
		}
		if (editText != null) {
			editText.setFocusableInTouchMode(true);
		}
		if (editText != null && editText.requestFocus()) {
			// The listener is detached while the text is reset and refilled so that this refill is
			// not reported as typing, then reattached with the new original text recorded.
			editText.removeTextChangedListener(inputListener);
			editText.setText("");
			editText.append(config.text);
			inputListener.setOriginalText(config.text);
			editText.addTextChangedListener(inputListener);
			EgretUtil.post(new ShowSoftInputTask(this, ctx));
			EgretUtil.logDebug("GL2JNIView", "showSoftInput");
		}
	}

	private void showContainerDialog(final EditBoxConfig config) {
		if (containerRef == null || containerRef.get() == null) {
			EgretUtil
					.logError("TextInpuOperator",
							"openCustomizedEditDialog : _containLayout is null. ");
		} else {
			final FrameLayout containLayout = containerRef.get();
			// A container view that already has a parent is treated as already shown, so no second
			// task is posted.
			if (containerView.getParent() == null) {
				containLayout.post(new ShowContainerDialogTask(this, config,
						containLayout));
			}
		}
	}

	/**
	 * Opens the native dialog, blocks the calling thread for 200 ms, then tells the engine the
	 * keyboard is shown.
	 */
	private void showEditDialog(EditBoxConfig config) {
		if (contextRef.get() != null) {
			EgretNativeUI.showEditBoxDialog(contextRef.get(),
					config.title, config.text, config.inputMode,
					config.inputFlag, config.returnType, config.maxLength,
					config.x, config.y, config.width, config.height,
					config.fontSize);

			try {
				Thread.sleep(200);
			} catch (Exception e) {
				e.printStackTrace();
			}

			EGTJniShell.handleKeyboardDidShow();
		} else {
			EgretUtil
					.logError("TextInpuOperator", "openEditDialog : context is lost");
		}
	}

	/**
	 * Full width and wrap-content height. The view starts non-focusable so it takes no focus until
	 * showIMEKeyboard. inputListener handles editor actions from now on and text changes once it
	 * is attached.
	 */
	private void createEditText() {
		Context context = contextRef.get();
		if (context == null) {
			EgretUtil.logError("TextInpuOperator",
					"createEditText:context is lost");
			return;
		}

		ViewGroup.LayoutParams lParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		editText = new EditTextView(context);
		editText.setLayoutParams(lParams);

		inputListener = new InputEventListener();
		editText.setOnEditorActionListener(inputListener);
		editText.setFocusable(false);
	}

	private void createContainer() {
		Context context = contextRef.get();
		if (context == null) {
			EgretUtil.logError("TextInpuOperator",
					"createEditText:context is lost");
			return;
		}
		containerView = new TextContainerView(context);
	}

	public EditTextView getEditText() {
		return editText;
	}

	/**
	 * This and the other setters below hand the work to a task holding this operator, run on the
	 * UI thread.
	 */
	public void setFontSize(float pFontSizeInPixel) {
		EgretNativeUI.runOnUIThread(new SetFontSizeTask(this,
				pFontSizeInPixel));
	}

	public void setPosition(float x, float y) {
		EgretNativeUI.runOnUIThread(new SetPositionTask(this, x, y));
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
		editText.setTextMaxLength(maxLength);
	}

	public void setOffset(int x, int y) {
		EgretNativeUI.runOnUIThread(new SetOffsetTask(this, x, y));

	}

	/**
	 * The layout is forwarded to containerView on every call, but the weak reference is only
	 * replaced when the currently held live layout is a different one.
	 */
	public void setContainLayout(FrameLayout containLayout) {
		if (containerView != null) {
			containerView.setContainLayout(containLayout);
		}
		if (containerRef != null) {
			FrameLayout old = containerRef.get();
			if (old != null) {
				if (old == containLayout) {
					return;
				}
			}
		}
		containerRef = new WeakReference<>(containLayout);
	}

	/**
	 * An unreadable param returns with nothing shown. The JSON text is overwritten with the
	 * engine's current content. For example, inputType 2 with x 100 opens the container dialog,
	 * and inputType 2 without x opens the native dialog.
	 */
	public void openIMEKeyboard2(String param) {
		EgretUtil.logDebug("TextInpuOperator", "openIMEKeyboard()");
		EditBoxConfig config = EditBoxConfig.parse(param);
		if (config == null) {
			return;
		}
		config.text = EGTJniShell.getContentText();
		inputType = config.inputType;
		if (config.inputType == 0) {
			showIMEKeyboard(config);
		} else {
			if (config.x != Integer.MIN_VALUE) {
				showContainerDialog(config);
			} else {
				showEditDialog(config);
			}
		}
	}

	/**
	 * The hide task is only queued when a "ui_handler" object is registered, but the debug log is
	 * written whenever editText exists.
	 */
	public void closeIMEKeyboard() {
		EgretUtil.logDebug("TextInpuOperator", "closeIMEKeyboard");
		if (editText != null) {
			GL2JNIView gl2jniView = (GL2JNIView) EgretUtil
					.getObject("ui_handler");
			if (gl2jniView != null) {
				EgretNativeUI.runOnUIThread(new HideSoftInputTask(this));
			}
			EgretUtil.logDebug("TextInpuOperator", "HideSoftInput");
		}
	}

	public void setLineSpacing(float lineSpacing) {
		EgretNativeUI.runOnUIThread(new SetLineSpacingTask(this, lineSpacing));

	}

	public void setSize(float w, float h) {
		EgretNativeUI.runOnUIThread(new SetSizeTask(this, w, h));

	}

	public void insertText(String text) {
		EGTJniShell.insertText(text);
	}

	public void deleteBackward() {
		EGTJniShell.deleteBackward();
	}

	public void setText(String text) {
		EgretNativeUI.runOnUIThread(new SetTextTask(this, text));
	}

	public void setPrompt(String text) {
		EgretNativeUI.runOnUIThread(new SetPromptTask(this, text));
	}

	/**
	 * For other types the answer comes from InputMethodManager.isFullscreenMode, that is, whether
	 * the current input method is in fullscreen mode.
	 */
	public boolean isFullscreen() {
		if (inputType == 1) {
			return true;
		}
		if (editText != null) {
			InputMethodManager imm = (InputMethodManager) editText.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			return imm.isFullscreenMode();
		}
		return false;
	}

	public void finishInput() {
		EGTJniShell.handleKeyboardFinish();
	}
}

/*
 * Robolectric tests that drive TextInputOperator through the game view of a started NativeTest.
 * They check the edit text, the keyboard state and the content text held by EGTJniShell. The
 * operator's work lands on the main looper, so the tests idle it before checking the results.
 */
package org.egret.egretframeworknative.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import org.egret.egretframeworknative.EGTJniShell;
import org.egret.egretframeworknative.GL2JNIView;
import org.egret.java.NativeTest.NativeTest;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TextInputOperatorTest {
	private GL2JNIView view;
	private TextInputOperator operator;
	private ShadowInputMethodManager imm;

	@Before
	public void start() {
		NativeTest activity = Robolectric.buildActivity(NativeTest.class).setup().get();
		view = (GL2JNIView) NativeTest.gameEngine.game_engine_get_view();
		operator = view.textInputOperator;
		imm = shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE));
		// Deletes any leftover content text one character at a time, so every test starts from
		// exactly ab.
		while (EGTJniShell.getContentText().length() > 0) {
			operator.deleteBackward();
		}
		operator.insertText("ab");
	}

	/**
	 * inputType 0 opens the built-in edit text. inputType 1 opens the container when place adds x,
	 * y, width, height and prompt, and the native dialog otherwise. place goes right before the
	 * closing brace, so it must start with a comma.
	 */
	private static String config(int inputType, String place) {
		return "{\"inputType\":" + inputType + ",\"text\":\"\",\"title\":\"Name\",\"inputMode\":0,"
				+ "\"inputFlag\":0,\"returnType\":0,\"maxLength\":8" + place + "}";
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void builtInEditTextOpensFilledTypesAndCloses() {
		operator.openIMEKeyboard2(config(0, ""));
		idle();
		EditText edit = operator.getEditText();
		assertTrue(edit.hasFocus());
		assertTrue(imm.isSoftInputVisible());
		assertEquals("ab", edit.getText().toString());
		assertFalse(operator.isFullscreen());
		edit.append("c");
		edit.getText().delete(0, 1);
		// Typing c and then deleting the first character turns ab into bc, and both edits reach
		// the content text.
		assertEquals("bc", EGTJniShell.getContentText());
		operator.finishInput();
		// finishInput logs the final content text under the EGTJniShell tag.
		assertEquals("keyboard finish: bc", ShadowLog.getLogsForTag("EGTJniShell").get(1).msg);
		operator.closeIMEKeyboard();
		idle();
		assertFalse(edit.hasFocus());
		assertFalse(imm.isSoftInputVisible());
	}

	@Test
	public void containerOpensAtConfigPlaceAndCloses() {
		operator.openIMEKeyboard2(config(1, ",\"x\":40,\"y\":60,\"width\":200,\"height\":50,\"prompt\":\"who\""));
		idle();
		TextContainerView container = operator.containerView;
		// The container is added to the game view itself, at margins taken from x and y.
		assertEquals(view, container.getParent());
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
		assertEquals(40, params.leftMargin);
		assertEquals(60, params.topMargin);
		assertEquals("who", container.editText.getHint().toString());
		assertTrue(container.editText.hasFocus());
		assertTrue(imm.isSoftInputVisible());
		assertTrue(operator.isFullscreen());
		container.editText.append("!");
		// Typing in the container reaches the content text too.
		assertEquals("ab!", EGTJniShell.getContentText());
		operator.closeIMEKeyboard();
		idle();
		assertNull(container.getParent());
	}

	@Test
	public void nativeDialogOpensWithoutXAndReplacesText() {
		// With no place keys, the input is an AlertDialog titled from the config's title and
		// filled with the content text.
		operator.openIMEKeyboard2(config(1, ""));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Name", shadowOf(dialog).getTitle().toString());
		EditText edit = (EditText) shadowOf(dialog).getView();
		assertEquals("ab", edit.getText().toString());
		edit.setText("poem");
		// The positive button replaces the whole content text with the dialog's text.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("poem", EGTJniShell.getContentText());
	}

	@Test
	public void configWithoutRequiredKeyOpensNothing() {
		// Without title and the other keys nothing opens: the edit text stays unfocused and no
		// dialog appears.
		operator.openIMEKeyboard2("{\"inputType\":0,\"text\":\"\"}");
		idle();
		assertFalse(operator.getEditText().hasFocus());
		assertNull(ShadowAlertDialog.getLatestDialog());
	}

	@Test
	public void settersReachEditTextOnUiThread() {
		EditText edit = operator.getEditText();
		operator.setFontSize(30);
		// setPosition and then setOffset: 15 plus 5 gives x 20.
		operator.setPosition(15, 25);
		operator.setOffset(5, 0);
		operator.setSize(300, 80);
		operator.setLineSpacing(4);
		operator.setText("typed before");
		operator.setPrompt("hint");
		idle();
		assertEquals(30f, edit.getTextSize(), 0);
		assertEquals(20f, edit.getX(), 0);
		assertEquals(300, edit.getLayoutParams().width);
		assertEquals(4f, edit.getLineSpacingExtra(), 0);
		assertEquals("typed before", edit.getText().toString());
		// setText changes the edit text without reporting to the content text.
		assertEquals("ab", EGTJniShell.getContentText());
		assertEquals("hint", edit.getHint().toString());
		// The max length takes effect without idling and cuts later text: abcdef becomes abc.
		operator.setMaxLength(3);
		edit.setText("abcdef");
		assertEquals("abc", edit.getText().toString());
	}
}

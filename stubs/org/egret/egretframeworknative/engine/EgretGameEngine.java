// Stand-in for the Egret Native runtime's engine (no registry serves the runtime). It runs no game
// script: it keeps the options and the loading view, builds the game view, and stands for the game
// script's side, which calls the runtime interfaces (scriptCall), receives what the app sends
// (scriptReceived) and reports script errors (scriptError).
package org.egret.egretframeworknative.engine;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.egret.egretframeworknative.EgretUtil;
import org.egret.egretframeworknative.GL2JNIView;
import org.egret.java.NativeTest.NativeTest;

public class EgretGameEngine {
	public HashMap<String, Object> options;
	public FrameLayout loadingView;
	private GL2JNIView view;
	private ErrorListener errorListener;
	private final HashMap<String, NativeTest.IRuntimeInterface> interfaces = new HashMap<String, NativeTest.IRuntimeInterface>();
	/** Every message handed to the game script, in order. */
	public final List<String> scriptReceived = new ArrayList<String>();

	public void game_engine_set_options(HashMap<String, Object> options) {
		this.options = options;
	}

	public void game_engine_set_loading_view(FrameLayout loadingView) {
		this.loadingView = loadingView;
	}

	public void game_engine_init(Context context) {
		view = new GL2JNIView(context);
		if (loadingView != null) {
			view.addView(loadingView);
		}
		EgretUtil.isRunning = true;
	}

	public View game_engine_get_view() {
		return view;
	}

	public void game_engine_onPause() {
		EgretUtil.isRunning = false;
	}

	public void game_engine_onResume() {
		EgretUtil.isRunning = true;
	}

	public void game_engine_onStop() {
		EgretUtil.isRunning = false;
	}

	public void setRuntimeInterface(String name, NativeTest.IRuntimeInterface runtimeInterface) {
		interfaces.put(name, runtimeInterface);
	}

	public void callEgretInterface(String name, String message) {
		scriptReceived.add(message);
	}

	public void setErrorListener(ErrorListener listener) {
		errorListener = listener;
	}

	/** The game script calls the interface kept under name. */
	public void scriptCall(String name, String message) {
		interfaces.get(name).callback(message);
	}

	/** The game script reports an error. */
	public void scriptError(String errorMsg, int line, String stack) {
		if (errorListener != null) {
			errorListener.onJsError(errorMsg, line, stack);
		}
	}
}

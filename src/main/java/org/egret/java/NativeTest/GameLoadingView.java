/*
 * FrameLayout holding a horizontal progress bar for engine loading progress. Zip-update callbacks
 * work through the NativeTest object: on the first progress call while splashCount is 1, it starts
 * the hot-update view, then drives hotPro. An error shows a toast, and success updates hotText
 * when splashCount is 1.
 */
package org.egret.java.NativeTest;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 游戏加载界面
 * 
 */
public class GameLoadingView extends FrameLayout {

	private ProgressBar bar;
	private Context mContext;
	private NativeTest mNative;
	private float mPercent = 0;
	private TextView tv;
	private Toast mToa;
	/**
	 * Set once startHotupdateView has been called; it keeps hotPro from being touched before then.
	 */
	private Boolean addFlag = false;

	public GameLoadingView(Context context, NativeTest nativeObj) {
		super(context);
		mContext = context;
		mNative = nativeObj;
		mToa = new Toast(mContext);
		bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 更新Egret加载loading的进度条
	 *
	 * @param percent
	 *            百分比
	 */
	public void onProgress(float percent) {
		Log.e("LOAD","ONONON");
		if (bar != null) {
			// The cast truncates, so 42.9 shows as 42.
			bar.setProgress((int) percent);
		}
	}

	/**
	 * 更新游戏压缩包的进度条信息
	 *
	 * @param percent
	 *            百分比
	 */
	public void onGameZipUpdateProgress(float percent) {
		// If splashCount is not 1 on the first call, addFlag stays false and later calls update
		// nothing.
		if (NativeTest.splashCount == 1 && !addFlag) {
			Log.e("LOAD","startHot");
			mNative.startHotupdateView();
			addFlag = true;
		}
		if (addFlag) {

			mNative.hotPro.setProgress((int) percent);
		}
	}

	/**
	 * 压缩包下载失败
	 */
	public void onGameZipUpdateError() {
		Log.e("LOAD","onGameZipUpdateError");
		// Cancelling the previous toast makes repeated errors replace the message instead of
		// queuing behind it.
		mToa.cancel();
		mToa = Toast.makeText(mContext, "更新失败，请重启游戏重试", Toast.LENGTH_SHORT);
		mToa.show();
	}
	/**
	 * 压缩包下载成功
	 */
	public void onGameZipUpdateSuccess() {
		Log.e("LOAD","onGameZipUpdateSuccess");
		// The completion text is only shown when splashCount is 1, the same condition that started
		// the hot-update view.
		if (NativeTest.splashCount == 1) {
			mNative.hotText.setText("更新完成，资源解压中（过程不耗流量）");
		}
	}
}

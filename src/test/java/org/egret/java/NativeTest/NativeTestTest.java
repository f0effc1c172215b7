package org.egret.java.NativeTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.obreto.study.happy.poetry.tang.PSNative;

import java.util.List;

import org.egret.egretframeworknative.EgretUtil;
import org.egret.egretframeworknative.GL2JNIView;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NativeTestTest {
    private NativeTest activity;

    @Before
    public void start() {
        NativeTest.splashCount = 0;
        activity = Robolectric.buildActivity(NativeTest.class).setup().get();
    }

    static JSONObject send(String eventType, String data) throws Exception {
        List<String> received = NativeTest.gameEngine.scriptReceived;
        int before = received.size();
        NativeTest.gameEngine.scriptCall("EGRET_SEND", "{\"eventType\":\"" + eventType + "\",\"data\":" + data + "}");
        shadowOf(Looper.getMainLooper()).idle();
        return received.size() == before ? null : new JSONObject(received.get(received.size() - 1));
    }

    private ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    private GameLoadingView loadingView() {
        return (GameLoadingView) NativeTest.gameEngine.loadingView;
    }

    @Test
    public void startShowsEngineViewWithSplashOver() {
        assertTrue(content().getChildAt(0) instanceof GL2JNIView);
        assertTrue(content().getChildAt(1) instanceof ImageView);
        assertEquals(content().getChildAt(0), loadingView().getParent());
        assertEquals("local", NativeTest.gameEngine.options.get("egret.runtime.gameId"));
        assertTrue(EgretUtil.isRunning);
    }

    @Test
    public void splashHidesAfterTimerAndGameMessage() throws Exception {
        View splash = content().getChildAt(1);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, splash.getVisibility());
        send("SEND_NATIVE_OFF_SPLASH", "\"\"");
        assertEquals(View.GONE, splash.getVisibility());
    }

    @Test
    public void loadingProgressMovesBar() {
        loadingView().onProgress(42.9f);
        ProgressBar bar = (ProgressBar) loadingView().getChildAt(0);
        assertEquals(42, bar.getProgress());
    }

    @Test
    public void gameZipUpdateShowsHotViewWhileSplashIsUp() {
        loadingView().onGameZipUpdateProgress(10);
        assertNotNull(activity.hotPro == null ? null : "opened early");
    }
}

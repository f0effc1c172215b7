/*
 * Robolectric tests for the NativeTest activity. They cover its start-up views, splash and loading
 * views, and the messages a game script sends through EGRET_SEND, with the answers that come back.
 * send and sendRaw push a message through gameEngine.scriptCall and idle the main looper. They
 * then compare the size of gameEngine.scriptReceived before and after to learn whether an answer
 * came. The vibrator, telephony, Wi-Fi, connectivity, package manager and media player are
 * Robolectric shadows that each test sets or reads.
 */
package org.egret.java.NativeTest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.obreto.study.happy.poetry.tang.PSNative;

import java.time.Duration;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class NativeTestTest {
    private NativeTest activity;

    @Before
    public void start() {
        // mClipboard is static, so it is cleared before each activity starts; otherwise one test's
        // clipboard would carry into the next.
        NativeTest.mClipboard = null;
        activity = Robolectric.buildActivity(NativeTest.class).setup().get();
    }

    /** The game script sends a message; returns the data of the answer, or null when none came. */
    static JSONObject send(String eventType, String data, String answerType) throws Exception {
        // data is placed into the message as raw JSON, so it must already be valid JSON, such as
        // "" for an empty string.
        return sendRaw("{\"eventType\":\"" + eventType + "\",\"data\":" + data + "}", answerType);
    }

    static JSONObject sendRaw(String message, String answerType) throws Exception {
        List<String> received = NativeTest.gameEngine.scriptReceived;
        int before = received.size();
        NativeTest.gameEngine.scriptCall("EGRET_SEND", message);
        shadowOf(Looper.getMainLooper()).idle();
        // No new entry in scriptReceived means no answer was sent.
        if (received.size() == before) {
            return null;
        }
        // With answerType null, any answer that did arrive fails the check in lastAnswer, so null
        // also asserts that no answer is sent.
        return lastAnswer(answerType);
    }

    static JSONObject lastAnswer(String answerType) throws Exception {
        List<String> received = NativeTest.gameEngine.scriptReceived;
        // Only the latest entry is read.
        JSONObject answer = new JSONObject(received.get(received.size() - 1));
        assertEquals(answerType, answer.getString("eventType"));
        return answer.getJSONObject("data");
    }

    private ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    private GameLoadingView loadingView() {
        return (GameLoadingView) NativeTest.gameEngine.loadingView;
    }

    @Test
    public void startShowsEngineViewWithLoadingViewAndSplashOver() {
        // The engine view is child 0 and the splash ImageView is child 1, drawn over it.
        assertTrue(content().getChildAt(0) instanceof GL2JNIView);
        assertTrue(content().getChildAt(1) instanceof ImageView);
        assertEquals(content().getChildAt(0), loadingView().getParent());
        // Start-up sets gameId to local and a loader URL over https.
        assertEquals("local", NativeTest.gameEngine.options.get("egret.runtime.gameId"));
        assertTrue(((String) NativeTest.gameEngine.options.get("egret.runtime.loaderUrl")).startsWith("https://"));
        assertTrue(EgretUtil.isRunning);
    }

    @Test
    public void splashHidesOnlyAfterTimerAndGameMessage() throws Exception {
        View splash = content().getChildAt(1);
        // Three seconds of timers alone leave the splash up, and it goes only once the game also
        // sends SEND_NATIVE_OFF_SPLASH.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, splash.getVisibility());
        send("SEND_NATIVE_OFF_SPLASH", "\"\"", null);
        assertEquals(View.GONE, splash.getVisibility());
    }

    @Test
    public void loadingProgressMovesBar() {
        loadingView().onProgress(42.9f);
        // The float percent is cut to an int: 42.9 shows as 42.
        assertEquals(42, ((ProgressBar) loadingView().getChildAt(0)).getProgress());
    }

    @Test
    public void gameZipUpdateShowsHotViewWhileSplashIsUp() throws Exception {
        loadingView().onGameZipUpdateProgress(10);
        // hotPro is still null after a progress within the first three seconds; once they pass,
        // progress 30 appears on it.
        assertNull(activity.hotPro);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        loadingView().onGameZipUpdateProgress(30);
        assertEquals(30, activity.hotPro.getProgress());
        // Success changes the hot text, an error shows the failure toast, and the splash message
        // then hides the bar.
        loadingView().onGameZipUpdateSuccess();
        assertEquals("更新完成，资源解压中（过程不耗流量）", activity.hotText.getText().toString());
        loadingView().onGameZipUpdateError();
        assertEquals("更新失败，请重启游戏重试", ShadowToast.getTextOfLatestToast());
        send("SEND_NATIVE_OFF_SPLASH", "\"\"", null);
        assertEquals(View.GONE, activity.hotPro.getVisibility());
    }

    @Test
    public void testAndClipboardAndUrlAndVibrateMessages() throws Exception {
        JSONObject flags = send("SEND_NATIVE_TEST", "\"\"", "REV_NATIVE_TEST");
        // SEND_NATIVE_TEST answers with the app's flags, here version 1.03 and installPackage 10.
        assertEquals("1.03", flags.getString("appVersion"));
        assertEquals(10, flags.getInt("installPackage"));
        // Setting the clipboard sends no answer, and the get that follows returns the text just
        // set.
        assertNull(send("SEND_NATIVE_SET_CLIPBOARD", "{\"clipboardStr\":\"room 42\"}", null));
        assertEquals("room 42", send("SEND_NATIVE_GET_CLIPBOARD", "\"\"", "REV_NATIVE_CLIPBOARD").getString("clipboard"));
        send("SEND_NATIVE_OPEN_URL", "{\"url\":\"https://example.org/a\"}", null);
        // Opening a URL starts an ACTION_VIEW intent for it.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.org/a"), view.getData());
        send("SEND_NATIVE_VIBRATE", "{\"time\":300}", null);
        // The vibrate time is passed on as milliseconds.
        assertEquals(300, ((ShadowVibrator) shadowOf(activity.getSystemService(android.os.Vibrator.class))).getMilliseconds());
    }

    @Test
    public void udidIsDeviceIdWhenGrantedElseWifiMac() throws Exception {
        shadowOf(activity.getSystemService(android.telephony.TelephonyManager.class)).setDeviceId("IMEI-1");
        android.net.wifi.WifiManager wifi = activity.getApplicationContext().getSystemService(android.net.wifi.WifiManager.class);
        android.net.wifi.WifiInfo info = wifi.getConnectionInfo();
        shadowOf(info).setMacAddress("02:00:00:aa:bb:cc");
        shadowOf(wifi).setConnectionInfo(info);
        android.content.pm.PackageInfo app = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        // Renaming the manifest entry makes READ_PHONE_STATE count as not granted, so the udid
        // falls back to the Wi-Fi MAC.
        int phoneState = java.util.Arrays.asList(app.requestedPermissions).indexOf(Manifest.permission.READ_PHONE_STATE);
        app.requestedPermissions[phoneState] = "not.granted"; // Robolectric grants every requested one
        assertEquals("02:00:00:aa:bb:cc", send("SEND_NATIVE_GET_UDID", "\"\"", "REV_NATIVE_UDID").getString("udid"));
        app.requestedPermissions[phoneState] = Manifest.permission.READ_PHONE_STATE;
        // With the entry restored and the permission granted, the device id wins over the MAC.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("IMEI-1", send("SEND_NATIVE_GET_UDID", "\"\"", "REV_NATIVE_UDID").getString("udid"));
    }

    @Test
    public void batteryAndConnectTypeAnswerWhatThePhoneReports() throws Exception {
        // The broadcast's level extra is what the battery answer returns.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 57));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(57, send("SEND_NATIVE_GET_BATTERY", "\"\"", "REV_NATIVE_BATTERY").getInt("battery"));
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        // The answer matches the active network's type, and with no active network it is -1.
        assertEquals(cm.getActiveNetworkInfo().getType(), send("SEND_NATIVE_GET_CONNECT_TYPE", "\"\"", "REV_NATIVE_CONNECT_TYPE").getInt("type"));
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(-1, send("SEND_NATIVE_GET_CONNECT_TYPE", "\"\"", "REV_NATIVE_CONNECT_TYPE").getInt("type"));
    }

    @Test
    public void openElseAppStartsOnlyAnInstalledApp() throws Exception {
        send("SEND_NATIVE_OPEN_ELSE_APP", "{\"packName\":\"org.example.other\"}", null);
        // An app with no launcher activity is not started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        ComponentName other = new ComponentName("org.example.other", "org.example.other.Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(other);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // Once a MAIN and LAUNCHER activity is registered for the package, the same message starts
        // it.
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(other, filter);
        send("SEND_NATIVE_OPEN_ELSE_APP", "{\"packName\":\"org.example.other\"}", null);
        assertEquals(other, shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void permissionRequestAnswersAndDeniedShowsSettingsDialog() throws Exception {
        // type 1 with onlyCheck 0 requests RECORD_AUDIO and answers only when the result comes
        // back.
        assertNull(send("SEND_NATIVE_GET_PERMISSION", "{\"type\":1,\"onlyCheck\":0}", null));
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Empties the started-activity queue so that the next read returns the settings intent.
        shadowOf(activity).getNextStartedActivity();
        // A denial delivered under request code 2 answers micPer 0 and shows a dialog.
        activity.onRequestPermissionsResult(2, new String[] {Manifest.permission.RECORD_AUDIO}, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(0, lastAnswer("REV_NATIVE_GET_PERMISSION").getInt("micPer"));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The dialog's positive button opens this app's details page in system settings.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // A grant answers micPer 1.
        activity.onRequestPermissionsResult(2, new String[] {Manifest.permission.RECORD_AUDIO}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(1, lastAnswer("REV_NATIVE_GET_PERMISSION").getInt("micPer"));
    }

    @Test
    public void voiceRecordLevelEndCancelAndPlay() throws Exception {
        // Recordings and played voices are kept under files/voicemsgs.
        java.io.File dir = new java.io.File(activity.getFilesDir(), "voicemsgs");
        byte[] voice = {35, 33, 65, 77, 82, 10, 1, 2};
        send("SEND_NATIVE_RECORD_BEGIN", "\"\"", null);
        int level = send("SEND_NATIVE_GET_RECORD_VOICE", "\"\"", "REV_NATIVE_RECORD_VOICE").getInt("level");
        // The level stays between 1 and 7 whatever the microphone hears.
        assertTrue(level >= 1 && level <= 7);
        java.nio.file.Files.write(new java.io.File(dir, "record.amr").toPath(), voice); // what the microphone gave
        // state 1 ends the recording and answers the file's bytes as Base64 without line breaks.
        String data = send("SEND_NATIVE_RECORD_END", "{\"state\":1}", "REV_NATIVE_RECORD_END").getString("voiceData");
        assertEquals(android.util.Base64.encodeToString(voice, android.util.Base64.NO_WRAP), data);

        send("SEND_NATIVE_RECORD_BEGIN", "\"\"", null);
        java.nio.file.Files.write(new java.io.File(dir, "record.amr").toPath(), voice);
        // state 0 cancels: there is no answer and record.amr is deleted.
        assertNull(send("SEND_NATIVE_RECORD_END", "{\"state\":0}", null));
        assertFalse(new java.io.File(dir, "record.amr").exists());

        java.io.File played = new java.io.File(dir, "play.amr");
        // The shadow player needs media info for the file before it can prepare. 500 ms is the
        // file's length, so idling one second reaches the completion event.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(played.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(500, 0));
        assertNull(send("SEND_NATIVE_RECORD_PLAY", "{\"voiceData\":\"" + data + "\"}", null));
        // The Base64 voiceData is decoded back into the same bytes in play.amr.
        assertArrayEquals(voice, java.nio.file.Files.readAllBytes(played.toPath()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        lastAnswer("REV_NATIVE_RECORD_PLAY_COMPLETE");
    }

    @Test
    public void quitStopsEngineAndFinishes() throws Exception {
        send("SEND_NATIVE_QUIT_GAME", "\"\"", null);
        // Quitting stops the engine and finishes the activity.
        assertFalse(EgretUtil.isRunning);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void messagesWithoutEventTypeOrBadJsonAreDropped() throws Exception {
        // A missing eventType, broken JSON and a missing data key each give no answer.
        assertNull(sendRaw("{\"data\":\"\"}", null));
        assertNull(sendRaw("{not json", null));
        assertNull(sendRaw("{\"eventType\":\"SEND_NATIVE_TEST\"}", null));
    }

    @Test
    public void backKeyPauseResumeAndJsError() throws Exception {
        // onKeyDown returns true for Back, so the key counts as handled, and the game is sent
        // REV_NATIVE_ONTOUCH_BACK.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        lastAnswer("REV_NATIVE_ONTOUCH_BACK");
        activity.onPause();
        // Pause stops the engine and resume starts it again.
        assertFalse(EgretUtil.isRunning);
        activity.onResume();
        assertTrue(EgretUtil.isRunning);
        NativeTest.gameEngine.scriptError("x is undefined", 12, "at main.js");
        // A script error is logged under EgretJsError as the message, a colon and the line, then a
        // newline and the stack.
        assertEquals("x is undefined:12\nat main.js", ShadowLog.getLogsForTag("EgretJsError").get(0).msg);
    }

    @Test
    public void psNativeAndStaticProperty() throws Exception {
        // PSNative reports Build.MODEL as the device name.
        assertEquals(Build.MODEL, PSNative.getDeviceName());
        ShadowVibrator vibrator = (ShadowVibrator) shadowOf(activity.getSystemService(android.os.Vibrator.class));
        PSNative.vibrate(120);
        assertEquals(120, vibrator.getMilliseconds());
        // A pattern with repeat -1 plays once without repeating.
        PSNative.vibrate(new long[] {0, 50, 20, 50}, -1);
        assertEquals(-1, vibrator.getRepeat());
        // getStaticProperty reads a static field by class name and field name.
        assertEquals("1.03", activity.getStaticProperty(NativeTest.class.getName(), "appVersion"));
    }
}

/*
 * Keeps one recorder, its output file and one player in static fields shared by every call. A
 * session runs prepare, then release to stop, then read to get the bytes or cancel to drop them;
 * prepare cancels any earlier session first. Playback writes the received bytes to a separate
 * file, so it never touches the recording.
 */
package org.egret.java.NativeTest;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

/**
 * 语音消息: 录音到文件, 读出录音, 播放收到的语音
 */
public class VoiceRecorder {
    /**
     * Must be set before prepare or write, because new File(null) throws NullPointerException.
     */
    private static String storageDir;
    private static MediaRecorder recorder = null;
    private static File recordFile = null;
    private static MediaPlayer player = null;

    public static void setStorageDir(String dir) {
        storageDir = dir;
    }

    private static File voiceFile(String name) {
        File dir = new File(storageDir);
        // mkdirs just returns false when the directory already exists, so every call can safely
        // make it.
        dir.mkdirs();
        return new File(dir, name);
    }

    // 开始录音
    public static void prepare() {
        // Stops any earlier recording and deletes its file, because every session uses the same
        // name.
        cancel();
        recordFile = voiceFile("record.amr");
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(recordFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            Log.e(NativeTest.TAG, "record failed", e);
            release();
        }
    }

    // 停止录音并释放录音机
    public static void release() {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            Log.e(NativeTest.TAG, "record stop failed", e);
        }
        // recordFile is kept, so read still finds the recording after it stops.
        recorder.release();
        recorder = null;
    }

    // 录音文件的内容, 没有文件时为空
    public static byte[] read() {
        if (recordFile == null || !recordFile.exists()) {
            return new byte[0];
        }
        // The array is sized from the file's length. readFully either fills it or throws, which
        // gives an empty array instead of a partial one.
        byte[] data = new byte[(int) recordFile.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(recordFile))) {
            in.readFully(data);
        } catch (IOException e) {
            Log.e(NativeTest.TAG, "record read failed", e);
            return new byte[0];
        }
        return data;
    }

    // 取消录音并删除文件
    public static void cancel() {
        release();
        if (recordFile != null) {
            recordFile.delete();
            recordFile = null;
        }
    }

    // 当前音量, 1 到 max
    public static int getVoiceLevel(int max) {
        if (recorder == null) {
            return 1;
        }
        // Uses integer division: max 6 and amplitude 16384 give 6 * 16384 / 32768 + 1 = 4, and
        // silence gives 1. getMaxAmplitude reports the peak since its last call, so each call
        // measures a new span.
        return max * recorder.getMaxAmplitude() / 32768 + 1;
    }

    // 写入语音并播放, 播完通知游戏
    public static void write(byte[] data) throws IOException {
        // The played voice has its own file name, so it never overwrites record.amr.
        File file = voiceFile("play.amr");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        // Only one player exists at a time; releasing the earlier one also ends its sound.
        if (player != null) {
            player.release();
        }
        player = new MediaPlayer();
        player.setDataSource(file.getAbsolutePath());
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                NativeTest.sendEgretEvent(NativeTest.sendEgretMsgType.REV_NATIVE_RECORD_PLAY_COMPLETE, new JSONObject());
            }
        });
        // prepare is synchronous and throws an IOException to the caller when the file cannot be
        // read.
        player.prepare();
        player.start();
    }
}

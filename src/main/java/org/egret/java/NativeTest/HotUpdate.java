/*
 * All the work runs on one new thread, and each UI change (progress, toast or game start) is
 * posted with runOnUiThread. download streams zipUrl into the cache as gameId.zip and posts a
 * percent for each chunk. unzip then expands the zip into the game directory, and the zip is
 * deleted. Any IOException on this path shows a toast and starts nothing. On success,
 * runGameAfterHotUpdate receives the unpacked directory's absolute path.
 */
package org.egret.java.NativeTest;

import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 自定义热更新: 下载游戏压缩包, 解压到 files/egret/gameId/, 然后启动游戏
 */
public class HotUpdate {
    // 游戏压缩包地址
    public static String zipUrl = "https://www.example.com/game_code_assets_v1_2109161725.zip";

    private NativeTest mNative;
    private String gameId;
    /**
     * Optional. The bar is read when each posted progress runs, so it may be set after doLoadGame
     * has started.
     */
    private ProgressBar bar;

    public HotUpdate(NativeTest nativeObj, String gameId) {
        mNative = nativeObj;
        this.gameId = gameId;
    }

    public void setProgressBar(ProgressBar bar) {
        this.bar = bar;
    }

    public void doLoadGame() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Built before the try so that the final success runnable can capture it.
                final File gameDir = new File(mNative.getFilesDir(), "egret" + File.separator + gameId);
                try {
                    File zip = download();
                    unzip(zip, gameDir);
                    // Reached only after a full unzip. After a failure, the zip stays in the cache
                    // until the next download truncates it.
                    zip.delete();
                } catch (IOException e) {
                    e.printStackTrace();
                    mNative.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mNative, "更新失败，请重启游戏重试", Toast.LENGTH_SHORT).show();
                        }
                    });
                    // Stops here so that a failed update never starts the game.
                    return;
                }
                mNative.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mNative.runGameAfterHotUpdate(gameDir.getAbsolutePath());
                    }
                });
            }
        }).start();
    }

    private File download() throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(zipUrl).openConnection();
        try {
            // Any code other than 200, such as a 404 for an unknown path, becomes an IOException
            // and takes the toast path.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " " + zipUrl);
            }
            // -1 when the server sends no length, and then no progress is posted.
            long total = conn.getContentLength();
            File zip = new File(mNative.getCacheDir(), gameId + ".zip");
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(zip)) {
                byte[] buf = new byte[8192];
                long done = 0;
                int n;
                // read blocks until at least one byte arrives and returns -1 at the end, so with a
                // non-empty buffer the loop stops only at the end.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    done += n;
                    if (total > 0) {
                        // Each chunk posts a percent: 4096 of 8192 bytes gives 50, and the last
                        // chunk gives 100.
                        showProgress((int) (done * 100 / total));
                    }
                }
            }
            return zip;
        } finally {
            // Runs after the streams have closed, on success and on every exception.
            conn.disconnect();
        }
    }

    private void showProgress(final int percent) {
        mNative.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Progress is dropped while no bar is set.
                if (bar != null) {
                    bar.setProgress(percent);
                }
            }
        });
    }

    private static void unzip(File zip, File dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            byte[] buf = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // A file can arrive with no entry for its directory, like js/main.js in the tests,
                // so its parents are made here.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    int n;
                    // ZipInputStream returns -1 at the end of the current entry, not of the whole
                    // zip. An existing file at that path is overwritten.
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                }
            }
        }
    }
}

/*
 * Robolectric tests that run NativeTest's custom hot-update path against a local HTTP server. One
 * test downloads a small zip and checks the unpacked files, the bar, the updateUrl option and the
 * shown game view. The other asks for a path with no handler and expects the failure toast. The
 * custom path is a private static flag, set through reflection before each test and cleared after
 * it so that it does not outlive the test.
 */
package org.egret.java.NativeTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ProgressBar;

import com.obreto.study.happy.poetry.tang.R;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HotUpdateTest {
    private HttpServer server;
    /**
     * startAndWait counts this down once, and the zip handler waits on it.
     */
    private final CountDownLatch started = new CountDownLatch(1);
    private NativeTest activity;

    @Before
    public void serveZip() throws Exception {
        // The zip holds two entries and no entry for the js directory, so unzip has to create that
        // directory from the file path.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("index.html"));
            out.write("<html></html>".getBytes("UTF-8"));
            out.putNextEntry(new ZipEntry("js/main.js"));
            out.write("egret.run();".getBytes("UTF-8"));
        }
        final byte[] body = zip.toByteArray();
        // Port 0 lets the system pick a free port, and startAndWait reads it back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/game.zip", exchange -> {
            try {
                started.await(); // until the test has the bar
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            // The length header gives download a total, so progress is posted and ends at 100.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        setCustomHotUpdate(true);
    }

    @After
    public void stop() throws Exception {
        server.stop(0);
        setCustomHotUpdate(false);
    }

    private static void setCustomHotUpdate(boolean on) throws Exception {
        // The flag is private, so it is reached through reflection.
        Field field = NativeTest.class.getDeclaredField("UseCustomHotUpdate");
        field.setAccessible(true);
        field.set(null, on);
    }

    /** Starts the program on the custom hot-update path; returns its loading bar. */
    private ProgressBar startAndWait(String path) throws Exception {
        HotUpdate.zipUrl = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        activity = Robolectric.buildActivity(NativeTest.class).setup().get();
        ProgressBar bar = activity.findViewById(R.id.bar);
        started.countDown();
        // Polls up to 100 times at 50 ms, about 5 seconds, and idles the main looper each time so
        // posted progress, toast and game start can run. It stops early once a game view or a
        // toast exists.
        for (int i = 0; i < 100 && NativeTest.gameEngine.game_engine_get_view() == null && ShadowToast.shownToastCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return bar;
    }

    @Test
    public void downloadUnpacksShowsProgressAndStartsGame() throws Exception {
        ProgressBar bar = startAndWait("/game.zip");
        // gameId is local here, so the files land under files/egret/local.
        File dir = new File(activity.getFilesDir(), "egret/local");
        assertEquals("<html></html>", new String(Files.readAllBytes(new File(dir, "index.html").toPath()), "UTF-8"));
        assertEquals("egret.run();", new String(Files.readAllBytes(new File(dir, "js/main.js").toPath()), "UTF-8"));
        assertEquals(100, bar.getProgress());
        // The engine gets the unpacked directory as its update URL.
        assertEquals(dir.getAbsolutePath(), NativeTest.gameEngine.options.get("egret.runtime.updateUrl"));
        assertEquals(NativeTest.gameEngine.game_engine_get_view().getParent(), activity.findViewById(android.R.id.content));
    }

    @Test
    public void failedDownloadShowsToastAndStartsNothing() throws Exception {
        // No context matches this path, so the server answers 404 and download throws.
        startAndWait("/missing.zip");
        assertEquals("更新失败，请重启游戏重试", ShadowToast.getTextOfLatestToast());
        assertNull(NativeTest.gameEngine.game_engine_get_view());
    }
}

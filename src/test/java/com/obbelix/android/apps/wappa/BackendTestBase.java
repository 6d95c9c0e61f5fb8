package com.obbelix.android.apps.wappa;

import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Base of the tests that run the app against the nursery server's stand-in (stubs/backend/server.py):
 * starts it once per JVM on a free loopback port, points the app's host setting ("wappa.server") at it
 * and reloads its seed before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestBase {

    public static synchronized String startBackend() throws Exception {
        String server = System.getProperty("wappa.server");
        if (server != null) {
            return server;
        }
        File script = new File(System.getProperty("user.dir"), "stubs/backend/server.py");
        Process process = new ProcessBuilder("python3", script.getPath(), "--port", "0")
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        if (line == null || !line.startsWith("READY ")) {
            throw new IllegalStateException("backend stand-in did not start: " + line);
        }
        server = line.substring("READY ".length()).trim();
        System.setProperty("wappa.server", server);
        return server;
    }

    @Before
    public void resetBackend() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(startBackend() + "/_reset").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.getOutputStream().close();
        if (connection.getResponseCode() >= 300) {
            fail("reset of the backend stand-in failed: " + connection.getResponseCode());
        }
        connection.disconnect();
    }

    /** Runs the main looper while Volley's threads talk to the stand-in, until the condition holds. */
    public static void idleUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not reached within " + timeoutMs + " ms");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}

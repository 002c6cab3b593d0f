/*
 * Runs one shared backend server for the tests on the port taken from base_url. It also lets a
 * test wait for background work by pumping the main looper.
 */
package com.obraren.ddw;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import server.BackendServer;

/**
 * The backend stand-in (stubs/backend) at the port of the app's base-URL setting, and waiting for
 * what the app does off the main thread.
 */
public class Backend {

    private static BackendServer server;

    public static BackendServer start() throws Exception {
        // The server is static, so repeated start calls reuse it until stop. A fresh server starts
        // with version 1.0, the value WelcomeActivityTest resets to.
        if (server == null) {
            int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.base_url)).getPort();
            server = BackendServer.start(port, "1.0");
        }
        return server;
    }

    public static void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Runs the main looper's due tasks until the condition holds, for 10 s at most. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before each round, so one that already holds returns at once.
        // The 10 ms sleep lets background threads post results that the next idle runs.
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}

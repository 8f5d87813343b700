/*
 * Helpers the Robolectric tests share for starting MainActivity with storage granted, serving
 * pages from a local HttpServer and driving the main looper while background work finishes. Tests
 * that wait on network results use serve, url and waitFor together. The server answers on its own
 * threads, and waitFor keeps idling the main looper so that results posted back to it are
 * delivered.
 */
package com.talvovik.hdvideodownloader;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Shared by the tests: the app started as its launcher hands over, pages served on 127.0.0.1, and
 * waiting for background work.
 */
class TestSupport {

    /**
     * FileProvider keeps the roots it found across tests, and each test has its own storage
     * folder.
     */
    static void clearFileProviderRoots() {
        ((Map) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /**
     * Grants the write permission on the application, so every activity built afterwards sees it.
     */
    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * MainActivity with storage granted, as the splash opens it.
     */
    static MainActivity startMain() {
        grantStorage();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * A server on 127.0.0.1 at a free port: each pair of arguments is a path and the body it
     * answers with; other paths get 404. Stop it with stop(0).
     */
    static HttpServer serve(String... pathsAndBodies) throws Exception {
        // Port 0 lets the system pick a free port; url reads back the one it chose.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Arguments are taken in pairs, so an odd count throws on the last path.
        for (int i = 0; i < pathsAndBodies.length; i += 2) {
            // Each body is encoded once as UTF-8, and its byte length, not its character count,
            // goes in the header.
            final byte[] body = pathsAndBodies[i + 1].getBytes(StandardCharsets.UTF_8);
            server.createContext(pathsAndBodies[i], exchange -> {
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
        }
        server.start();
        return server;
    }

    static String url(HttpServer server, String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    static void idle() {
        // Runs every task already due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds, for at most 10 seconds.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time, because the work being waited on runs on real threads.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // The looper is idled before each check so that results posted from other threads are
            // delivered first.
            idle();
            if (condition.call()) return;
            // The deadline is checked only after a failed condition, so the condition is always
            // tried at least once, and once more at or past the deadline.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // The short sleep gives background threads time to work between checks.
            Thread.sleep(20);
        }
    }
}

/*
 * Test support that serves one folder over HTTP on the loopback interface and resets the app's
 * static singletons, pointing the API client at a given base URL. serve must run before anything
 * builds the API client, because it calls resetApp with the server's own address. await polls a
 * condition while draining the main looper, so work posted back from background threads gets to
 * run.
 */
package jp.quavalor.android.scapp;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import app.scapp.common.core.api.client.ApiClient;
import app.state.AppEventHub;
import app.state.ScappInfoStore;

import static org.robolectric.Shadows.shadowOf;

/**
 * The config server on a loopback port, serving the files of one folder, and the app's singletons
 * made anew for each test.
 */
public final class LocalServer {
    public static HttpServer serve(Path dir) throws Exception {
        // Port 0 lets the system choose a free port, which is read back below to form the base
        // URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            Path file = dir.resolve(exchange.getRequestURI().getPath().substring(1));
            byte[] body = Files.isRegularFile(file) ? Files.readAllBytes(file) : new byte[0];
            // A missing or empty file answers 404 with length -1, meaning no body. An existing
            // file, such as a.json in the folder, answers 200 with its bytes.
            exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        resetApp("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        return server;
    }

    /**
     * Clearing the cached instances makes the next user of each singleton build a new one against
     * this base URL.
     */
    public static void resetApp(String baseUrl) {
        ApiClient.baseUrl = baseUrl;
        ApiClient.instance = null;
        AppEventHub.sInstance = null;
        ScappInfoStore.sInstance = null;
    }

    /** Runs the main looper until the condition holds, while the io threads do their work. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 200 rounds of idle plus a 25 ms sleep, about five seconds in all. If the
        // condition never holds, it returns without failing after one last idle.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}

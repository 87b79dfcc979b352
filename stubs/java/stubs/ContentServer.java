package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the app's content server (its remote file host): serves the sample catalogue in
 * the folder named by the system property "content.root" (default "stubs/server") on
 * http://127.0.0.1:18473/, the address stubs/remote-config.properties gives the app.
 */
public final class ContentServer {
    public static final int PORT = 18473;

    private ContentServer() {
    }

    /**
     * Starts the server once per JVM. The flag is a system property because Robolectric may load
     * this class again in another sandbox while the first server still holds the port.
     */
    public static synchronized void start() {
        if (System.getProperty("content.server") != null) {
            return;
        }
        Path root = Paths.get(System.getProperty("content.root", "stubs/server")).toAbsolutePath();
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            server.createContext("/", exchange -> serve(exchange, root));
            server.start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.setProperty("content.server", "http://127.0.0.1:" + PORT + "/");
    }

    private static void serve(HttpExchange exchange, Path root) throws IOException {
        try (exchange) {
            Path file = root.resolve(exchange.getRequestURI().getPath().substring(1));
            if (!Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] body = Files.readAllBytes(file);
            exchange.getResponseHeaders().set("Content-Type", contentType(file.toString()));
            if ("HEAD".equals(exchange.getRequestMethod())) {
                // A HEAD answer names the length but sends no body.
                exchange.getResponseHeaders().set("Content-Length", Integer.toString(body.length));
                exchange.sendResponseHeaders(200, -1);
                return;
            }
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static String contentType(String name) {
        if (name.endsWith(".json")) {
            return "application/json";
        }
        if (name.endsWith(".png")) {
            return "image/png";
        }
        if (name.endsWith(".html")) {
            return "text/html";
        }
        return "application/octet-stream";
    }
}

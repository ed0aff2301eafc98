package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * What the stand-in servers share: an HTTP server on 127.0.0.1 at a free port, answering JSON.
 */
public abstract class StandInServer {
    private HttpServer server;
    private int port;

    /**
     * Serves path with handler on a free port, or on its port again when started again; returns
     * the base URL, the path ending in a slash.
     */
    synchronized String start(String path, HttpHandler handler) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(path, handler);
        server.start();
        port = server.getAddress().getPort();
        return "http://127.0.0.1:" + port + path.substring(0, path.lastIndexOf('/') + 1);
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    static void send(HttpExchange exchange, int code, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

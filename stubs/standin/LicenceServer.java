package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the licence server (POST installations/register.json, check.json, redeem.json).
 * It always refuses: HTTP 200 with a JSON body whose status is not "ok" and no installation.
 * It holds no installations, so every installation token is unknown. Listens on 127.0.0.1 only;
 * point the setting keystone.base.url at {@link #start()}'s URL.
 */
public class LicenceServer extends StandInServer {
    /** The last request's path and form body, for tests. */
    public volatile String lastRequest;

    /** Starts on a free port and returns the base URL, ending in a slash. */
    public String start() throws IOException {
        return start("/api/v1/", this::handle);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        lastRequest = path + "?" + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        // A new install is refused; every token is unknown, so check and redeem are refused too
        String status = path.endsWith("/register.json") ? "failed" : "installation_token_not_found";
        send(exchange, 200, "{\"status\":\"" + status + "\"}");
    }
}

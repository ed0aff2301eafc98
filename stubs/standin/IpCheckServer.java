package standin;

import com.google.gson.JsonObject;

import java.io.IOException;

/**
 * Stand-in for the IP-check service: GET json answers {"ip": <the caller's address>}.
 * Listens on 127.0.0.1 only; point the setting ipcheck.base.url at {@link #start()}'s URL.
 */
public class IpCheckServer extends StandInServer {
    /** Starts on a free port and returns the base URL, ending in a slash. */
    public String start() throws IOException {
        return start("/json", exchange -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("ip", exchange.getRemoteAddress().getAddress().getHostAddress());
            send(exchange, 200, answer.toString());
        });
    }
}

package standin;

import java.io.IOException;

/**
 * Stand-in for the key server that turns a store purchase token into a licence key. It always
 * refuses: every request gets HTTP 200 with an empty JSON object, so no key (keystone_format)
 * comes back. Listens on 127.0.0.1 only; point the setting styx.base.url at {@link #start()}'s URL.
 */
public class KeyServer extends StandInServer {
    /** Starts on a free port and returns the base URL, ending in a slash. */
    public String start() throws IOException {
        return start("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            send(exchange, 200, "{}");
        });
    }
}

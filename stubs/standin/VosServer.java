package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the VPN operator API (VOS). GET servers answers the server tree and client
 * defaults of the data file (stubs/standin/vos-servers.json, read relative to the project root).
 * The form POST connections registers the client's public key for its installation token and
 * answers the client's tunnel addresses, worked out from the key, and the key's lifetime from the
 * data file; the server's key and endpoint are in the server tree. An empty installation token
 * gets HTTP 499 (not entitled); a token past maxKeysPerToken keys gets HTTP 494 (limit reached).
 * Started again, it holds no keys, as a restarted server; the WireGuard stand-in asks the running
 * one whether it holds a tunnel's key before it reports a handshake. Listens on 127.0.0.1 only;
 * point the setting vos.base.url at {@link #start()}'s URL.
 */
public class VosServer extends StandInServer {
    /** The data file that holds the servers answer. */
    public String dataFile = "stubs/standin/vos-servers.json";
    /** How many public keys one installation token may register. */
    public int maxKeysPerToken = Integer.MAX_VALUE;
    /** Registered public keys (base64) by installation token. */
    public final Map<String, Set<String>> keys = new HashMap<>();
    /** The operator stand-in that runs now, or null. */
    public static volatile VosServer running;
    private byte[] servers;

    /** Starts with no keys and returns the base URL, ending in a slash. */
    public String start() throws IOException {
        servers = Files.readAllBytes(Paths.get(dataFile));
        synchronized (keys) {
            keys.clear();
        }
        String url = start("/api/v1/", this::handle);
        running = this;
        return url;
    }

    @Override
    public synchronized void stop() {
        if (running == this) {
            running = null;
        }
        super.stop();
    }

    /** Whether some installation token registered the public key (base64). */
    public boolean holds(String publicKey) {
        synchronized (keys) {
            for (Set<String> registered : keys.values()) {
                if (registered.contains(publicKey)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if ("GET".equals(exchange.getRequestMethod()) && path.endsWith("/servers")) {
            send(exchange, 200, new String(servers, StandardCharsets.UTF_8));
        } else if ("POST".equals(exchange.getRequestMethod()) && path.endsWith("/connections")) {
            connections(exchange, form);
        } else {
            send(exchange, 404, "{\"error\":\"not_found\"}");
        }
    }

    private void connections(HttpExchange exchange, String form) throws IOException {
        Map<String, String> fields = new HashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String token = fields.get("installation_token");
        String publicKey = fields.get("public_key");
        byte[] key;
        try {
            key = Base64.getDecoder().decode(publicKey == null ? "" : publicKey);
        } catch (IllegalArgumentException e) {
            key = new byte[0];
        }
        if (token == null || token.isEmpty()) {
            send(exchange, 499, "{\"error\":\"not_entitled\"}");
            return;
        }
        if (key.length != 32) {
            send(exchange, 400, "{\"error\":\"invalid_public_key\"}");
            return;
        }
        synchronized (keys) {
            Set<String> registered = keys.computeIfAbsent(token, t -> new HashSet<>());
            if (!registered.contains(publicKey) && registered.size() >= maxKeysPerToken) {
                send(exchange, 494, "{\"error\":\"limit_reached\"}");
                return;
            }
            registered.add(publicKey);
        }
        JsonObject defaults = JsonParser.parseString(new String(servers, StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("client_defaults");
        // The address is taken from the key, so one key always gets the same address
        int octet3 = key[0] & 0xff;
        int octet4 = (key[1] & 0xff) % 254 + 1;
        JsonObject vendor = new JsonObject();
        vendor.addProperty("key_exp_hours", defaults.get("key_exp_hours").getAsInt());
        vendor.addProperty("ipv4_addr", "10.64." + octet3 + "." + octet4 + "/32");
        vendor.addProperty("ipv6_addr", "fc00:bbbb:bbbb:bb01::" + Integer.toHexString(octet3) + ":" + Integer.toHexString(octet4) + "/128");
        JsonObject answer = new JsonObject();
        answer.add("vendor_response", vendor);
        send(exchange, 200, answer.toString());
    }

}

package app.vpn.core.tunnel.errors;

/**
 * Thrown when a text does not hold a 32-byte key.
 */
public class KeyParseException extends Exception {

    public KeyParseException(String message) {
        super(message);
    }
}

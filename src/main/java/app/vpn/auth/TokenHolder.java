/*
 * Keeps only the token argument; email, salt, timestamp and hour values are discarded.
 */
package app.vpn.auth;

public class TokenHolder {

    public final String token;

    public TokenHolder(String email, String salt,
                       String timestamp, String token, int keyExpHours) {
        this.token = token;
    }
}

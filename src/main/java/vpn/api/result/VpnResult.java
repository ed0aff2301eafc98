/*
 * Each outcome carries an int code; success and generic failure use negative codes.
 */
package vpn.api.result;

public enum VpnResult {
    SUCCESS(-1),

    ERR_NOT_ENTITLED(499),
    ERR_LIMIT_REACHED(494),
    FAILURE(-2);

    public final int code;

    VpnResult(int code) {
        this.code = code;
    }
}

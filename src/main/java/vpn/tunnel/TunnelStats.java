package vpn.tunnel;

import android.os.SystemClock;

import app.alarm.AlarmBase;
import app.crypto.Key;

import java.util.Locale;

/**
 * The goal of this class is to represent all the information required to tell whether a VPN has
 * active endpoints or not, that the connection is fine, and such.
 */
public class TunnelStats {

    public final AlarmBase systemClock;

    /* timestamp set on creation */
    public long lastTouched;

    /* byte counts for rx/tx */
    public long rxBytes, txBytes;

    /* timestamp (seconds) of last handshake */
    public long lastHandshakeSecs;

    /* public key of remote endpoint */
    public Key publicKey;

    /* endpoint as IP or hostname and port to connect to */
    public String endpoint;

    public TunnelStats(AlarmBase systemClock) {
        this.systemClock = systemClock;
        // elapsedRealtime counts milliseconds since boot, not wall-clock time, so lastTouched
        // can't be compared with lastHandshakeSecs.
        this.lastTouched = SystemClock.elapsedRealtime();
    }

    /**
     * Binary units with two decimals. Locale.US keeps the decimal separator a dot. Example: 1023
     * gives "1023 B", 1536 gives "1.50 KiB". Negative values fall into the byte branch.
     */
    public final String formatBytes(long bytes) {
        if (bytes < 1024) {
            return String.format(Locale.US, "%d B", bytes);
        }
        if (bytes < 1024 * 1024) {
            return String.format(Locale.US, "%.2f KiB", bytes / 1024.0);
        }
        // 1024 * 1024 * 1024 still fits in an int. The next bound needs the 1024L literal to avoid
        // int overflow.
        if (bytes < 1024 * 1024 * 1024) {
            return String.format(Locale.US, "%.2f MiB", bytes / 1024.0 / 1024.0);
        }
        if (bytes < 1024L * 1024 * 1024 * 1024) {
            return String.format(Locale.US, "%.2f GiB", bytes / 1024.0 / 1024.0 / 1024.0);
        }
        return String.format(Locale.US, "%.2f TiB", bytes / 1024.0 / 1024.0 / 1024.0 / 1024.0);
    }

    /**
     * Zero means no handshake yet, and any positive timestamp counts.
     */
    public boolean hasHandshake() {
        return lastHandshakeSecs > 0;
    }

    @Override
    public String toString() {
        // The handshake delta uses wall-clock seconds. With no handshake (0), it prints the full
        // current epoch seconds.
        return TunnelStats.class.getSimpleName() + " { \n" +
                "    systemClock=" + systemClock + "," + "\n" +
                "    lastTouched=" + lastTouched + "," +  "\n" +
                "    rx=" + formatBytes(rxBytes) + "," + "\n" +
                "    tx=" + formatBytes(txBytes) + "," + "\n" +
                "    lastHandshakeSecs=" + lastHandshakeSecs + "," + "\n" +
                "    lastHandshakeDelta=" + (System.currentTimeMillis() / 1000L - lastHandshakeSecs)
                        + " secs," + "\n" +
                "    endpoint='" + endpoint + '\'' + "," + "\n" +
                "    public=" + publicKey + " \n}" ;
    }
}

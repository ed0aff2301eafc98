/*
 * Names a peer's host and port and turns a host name into a literal IP address on demand. resolve
 * does the lookup under lock, replaces host with the chosen address and sets resolved, so later
 * equals, hashCode and toString work on the address. Once resolved, resolve returns at once
 * without locking.
 */
package app.config.net;

import app.time.DateTimeException;
import app.time.Duration;
import app.time.Instant;
import app.time.temporal.ChronoField;
import app.time.temporal.ChronoUnit;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.regex.Pattern;

/**
 * An endpoint address for a peer on the network.
 */

public final class Endpoint {

    /**
     * Matches a whole string containing a colon and no square brackets, i.e. a bare IPv6 literal
     * that needs brackets before the port.
     */
    public static final Pattern HOST_PORT_PATTERN = Pattern.compile("^[^\\[\\]]*:[^\\[\\]]*");

    /**
     * lock serializes lookups; resolved is volatile so the unlocked check in resolve sees a
     * finished lookup.
     */
    public final Object lock = new Object();
    public String host;
    public final int port;
    public volatile boolean resolved;
    /**
     * Starts at EPOCH so the first resolve sees a large gap and performs a lookup.
     */
    public Instant resolvedAt = Instant.EPOCH;

    public Endpoint(String host, int port) {
        this.host = host;
        this.resolved = false;
        this.port = port;
    }

    /**
     * Resolve the host name of this endpoint. If the operation fails, null is returned. After a
     * successful resolution, this endpoint is returned without resolving it again.
     *
     * @return the resolved endpoint, or null
     */
    public Endpoint resolve() {

        if (this.resolved)
            return this;

        synchronized (this.lock) {

            // Check if we should re-resolve the host: time elapsed since the last resolution
            final Instant lastResolution = this.resolvedAt;
            final Instant now = Instant.now();
            long seconds = lastResolution.until(now, ChronoUnit.SECONDS);
            long nanos = 0L;
            nanoAdjustment:
            if (lastResolution.isSupported(ChronoField.NANO_OF_SECOND) && now.isSupported(ChronoField.NANO_OF_SECOND)) {
                long startNanos;
                long endNanos;
                try {
                    startNanos = lastResolution.getLong(ChronoField.NANO_OF_SECOND);
                    endNanos = now.getLong(ChronoField.NANO_OF_SECOND);
                } catch (DateTimeException | ArithmeticException ignored) {
                    break nanoAdjustment;
                }
                nanos = endNanos - startNanos;
                // Gives nanos the sign of seconds: seconds 1 with nanos -500000000 becomes nanos
                // 500000000, so the delta is 1.5 seconds.
                if (seconds > 0L && nanos < 0L) {
                    nanos += 1000000000L;
                } else if (seconds < 0L && nanos > 0L) {
                    nanos -= 1000000000L;
                } else if (seconds == 0L && nanos != 0L) {
                    try {
                        seconds = lastResolution.until(now.with(ChronoField.NANO_OF_SECOND, startNanos), ChronoUnit.SECONDS);
                    } catch (DateTimeException | ArithmeticException ignored) {
                    }
                }
            }
            final Duration delta = Duration.ofSecondsAndNanos(seconds, nanos);

            // Integer division makes this true below 120 seconds: 119 / 60 is 1 and skips the
            // lookup, 120 / 60 is 2 and proceeds.
            if (delta.seconds / 60 <= 1)
                return this.resolved ? this : null;

            try {

                // Resolve the host name, preferring an IPv4 address
                final InetAddress[] candidates = InetAddress.getAllByName(this.host);
                // Falls back to the first candidate when none is IPv4, so an IPv6-only host still
                // resolves.
                InetAddress addr = candidates[0];
                for (InetAddress resolvedAddr : candidates) {
                    if (resolvedAddr instanceof Inet4Address) {
                        addr = resolvedAddr;
                        break;
                    }
                }

                this.host = addr.getHostAddress();

                this.resolved = true;
                this.resolvedAt = Instant.now();

            } catch (UnknownHostException ignored) {
            }

            // A failed lookup leaves resolved false and resolvedAt unchanged, so the caller gets
            // null.
            return this.resolved ? this : null;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Endpoint))
            return false;
        Endpoint other = (Endpoint) o;
        return this.host.equals(other.host) && this.port == other.port;
    }

    @Override
    public int hashCode() {
        return this.host.hashCode() ^ this.port;
    }

    @Override
    public String toString() {
        // A resolved host containing a colon is put in brackets
        final String addr =
                this.resolved && HOST_PORT_PATTERN.matcher(this.host).matches()
                        ? "[" + this.host + "]"
                        : this.host;
        // A resolved host fd00::1 on port 51820 prints as [fd00::1]:51820.
        return addr + ':' + this.port;
    }
}

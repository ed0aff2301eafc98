/*
 * Holds one remote peer's public key, allowed networks and optional endpoint, with value equality
 * over all three.
 */
package app.config;

import app.config.net.Endpoint;
import app.config.net.InetNetwork;
import app.crypto.Key;

import java.util.Collection;
import java.util.Collections;
import java.util.Objects;

public class Peer {

    public Key publicKey;
    public Collection<InetNetwork> allowedIps;
    public Endpoint endpoint;

    public Peer(Key publicKey, Collection<InetNetwork> allowedIps, Endpoint endpoint) {
        this.publicKey = publicKey;
        // A null collection becomes an empty list, so Config.toString can call isEmpty and equals
        // can compare without null checks.
        this.allowedIps =
                allowedIps != null
                        ? allowedIps
                        : Collections.emptyList();
        this.endpoint = endpoint;
    }

    @Override
    public boolean equals(Object o) {

        if (this == o)
            return true;

        if (o == null || Peer.class != o.getClass())
            return false;

        Peer that = (Peer) o;

        return this.publicKey.equals(that.publicKey)
                && this.allowedIps.equals(that.allowedIps)
                && Objects.equals(this.endpoint, that.endpoint);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.publicKey, this.allowedIps, this.endpoint);
    }
}

package app.config.net;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * An IP address with a network prefix length.
 * <p>
 * Instances of this class are <i>effectively immutable</i>.
 *
 */

public final class InetNetwork {

    public final InetAddress address;
    public final int prefixLength;

    /**
     * Parse an IP address with a prefix length in CIDR notation.
     *
     * @param cidr the CIDR (i.e. <code>address/prefix-length</code>) address
     * @throws UnknownHostException if the address could not be resolved
     */
    public InetNetwork(String cidr) throws UnknownHostException {
        this.address = InetAddress.getByName(cidr.split("/")[0]);
        this.prefixLength = Integer.parseInt(cidr.split("/")[1]);
    }

    public InetNetwork(String address, int prefixLength) throws UnknownHostException {
        this.address = InetAddress.getByName(address);
        this.prefixLength = prefixLength;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof InetNetwork))
            return false;
        InetNetwork other = (InetNetwork) o;
        return this.address.equals(other.address) && this.prefixLength == other.prefixLength;
    }

    @Override
    public int hashCode() {
        return this.address.hashCode() ^ this.prefixLength;
    }

    @Override
    public String toString() {
        // Prints the address literal, so the output parses back through the CIDR constructor.
        return this.address.getHostAddress() + '/' + this.prefixLength;
    }
}

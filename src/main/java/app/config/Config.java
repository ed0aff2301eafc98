/*
 * Holds one interface's settings and peers and renders them as INI-style text: an [Interface]
 * section with addresses, IPv4 DNS servers and the base64 private key, then one [Peer] section per
 * kept peer with allowed IPs, endpoint and public key. isIpv6 is the filter that drops DNS entries
 * and whole peers whose text holds more than one colon. equals and hashCode cover every field,
 * including mtu, which toString does not print.
 */
package app.config;

import app.config.net.InetNetwork;
import app.crypto.Key;
import app.format.JoinHelper;
import app.text.StringHelper;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

public class Config {

    public String name;
    public Key privateKey;
    public Collection<InetNetwork> addresses; // CIDR notation
    public Collection<InetAddress> dnsServers;
    public List<Peer> peers;
    public int mtu;

    public Config(String name,
                  Key privateKey,
                  Collection<InetNetwork> addresses,
                  Collection<InetAddress> dnsServers,
                  List<Peer> peers,
                  int mtu) {
        this.name = name;
        this.privateKey = privateKey;
        this.addresses = addresses;
        this.dnsServers = dnsServers;
        this.peers = peers;
        this.mtu = mtu;
    }

    //TODO: ipv6 check (very crude)
    public boolean isIpv6(String ip){
        return ip.indexOf(":") != ip.lastIndexOf(":");
    }

    @Override
    public boolean equals(Object o) {

        if (this == o)
            return true;

        if (o == null || Config.class != o.getClass())
            return false;

        Config that = (Config) o;

        // Calls equals on this object's own fields, so privateKey, addresses, dnsServers, peers
        // and name must be non-null here; peers match only in the same list order.
        return this.privateKey.equals(that.privateKey)
                && this.addresses.equals(that.addresses)
                && this.dnsServers.equals(that.dnsServers)
                && this.peers.equals(that.peers)
                && this.name.equals(that.name)
                && this.mtu == that.mtu;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.privateKey,
                this.addresses,
                this.dnsServers,
                this.peers,
                this.name,
                this.mtu);
    }

    @Override
    public String toString() {

        StringBuilder sb = StringHelper.newBuilder("[Interface]\n");

        //InterfaceConfig
        StringBuilder InterfaceConfig = new StringBuilder();
        if (!this.addresses.isEmpty()) { // if not empty
            InterfaceConfig.append("Address").append(" = ").append(JoinHelper.join(this.addresses, ", ")).append('\n');
        }
        if (!this.dnsServers.isEmpty()) { // if not empty
            final Collection<String> dnsHosts = new ArrayList<>();
            for (InetAddress inetAddress : this.dnsServers){
                if(!isIpv6(inetAddress.getHostAddress())){ // remove ipv6 dns
                    dnsHosts.add(inetAddress.getHostAddress());
                }
            }
            if (!dnsHosts.isEmpty()) {
                InterfaceConfig.append("DNS").append(" = ").append(JoinHelper.join(dnsHosts, ", ")).append('\n');
            }
        }
        // Written even when addresses and DNS are empty, so privateKey must be set.
        InterfaceConfig.append("PrivateKey").append(" = ").append(this.privateKey.toBase64()).append('\n');
        sb.append(InterfaceConfig);

        //Peers
        for (Peer peer : this.peers) {

            // A peer whose endpoint prints with more than one colon is skipped with its header; a
            // peer without an endpoint is kept and just gets no Endpoint line.
            if(peer.endpoint == null || !isIpv6(peer.endpoint.toString())) { // remove ipv6 endpoint
                sb.append("\n[Peer]").append('\n');

                //PeerConfig
                StringBuilder peerConfig = new StringBuilder();
                if (!peer.allowedIps.isEmpty()) { // if not empty
                    peerConfig.append("AllowedIPs").append(" = ").append(JoinHelper.join(peer.allowedIps, ", ")).append('\n');
                }
                if (peer.endpoint != null) {
                    peerConfig.append("Endpoint").append(" = ").append(peer.endpoint).append('\n');
                }
                peerConfig.append("PublicKey").append(" = ").append(peer.publicKey.toBase64()).append('\n');
                sb.append(peerConfig);
            }
        }
        return sb.toString();
    }
}

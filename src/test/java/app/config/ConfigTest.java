/*
 * Checks the text form and parsing of the tunnel config types: Config's interface and peer
 * sections, how Endpoint resolves and prints, and how InetNetwork parses CIDR and compares.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import app.config.net.Endpoint;
import app.config.net.InetNetwork;
import app.crypto.Key;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
    @Test
    public void configTextKeepsInterfaceAndIpv4PeerOnly() throws Exception {
        // A fixed hex private key keeps the expected base64 PrivateKey line stable; the public key
        // is derived from it and compared through its own base64.
        Key privateKey = Key.fromHex("7707424a079a42c75475c4f8a03391df5bd0a774af47a81c34a6d18b90bf13eb");
        Key publicKey = Key.generatePublicKey(privateKey);
        Endpoint v6 = new Endpoint("2001:db8::11", 51820);
        // The IPv6 endpoint is resolved before use, yet its peer still does not appear in the
        // expected text.
        v6.resolve();
        Config config = new Config("AppVpnProfileus", privateKey,
                Arrays.asList(new InetNetwork("10.64.1.2/32"), new InetNetwork("fc00::2/128")),
                Arrays.asList(InetAddress.getByName("10.64.0.1"), InetAddress.getByName("fc00::1")),
                Arrays.asList(new Peer(publicKey, Collections.singletonList(new InetNetwork("0.0.0.0", 0)), new Endpoint("192.0.2.11", 51820)),
                        new Peer(publicKey, Collections.singletonList(new InetNetwork("::0", 0)), v6)),
                1380);
        // Both addresses are listed, with IPv6 in expanded form, but only the IPv4 DNS server and
        // only the peer with the IPv4 endpoint appear. The last constructor argument does not
        // appear in the text.
        assertEquals("[Interface]\n"
                + "Address = 10.64.1.2/32, fc00:0:0:0:0:0:0:2/128\n"
                + "DNS = 10.64.0.1\n"
                + "PrivateKey = dwfdEzIKpN08UxAdMmUyMz8GB5lxoQdroFr5aF10XLh=\n"
                + "\n[Peer]\n"
                + "AllowedIPs = 0.0.0.0/0\n"
                + "Endpoint = 192.0.2.11:51820\n"
                + "PublicKey = " + publicKey.toBase64() + "\n", config.toString());
    }

    @Test
    public void endpointResolvesPreferringIpv4AndBracketsIpv6() {
        Endpoint v6 = new Endpoint("2001:db8::11", 51820);
        // Before resolve, host and port are joined as given, so an IPv6 literal prints without
        // brackets. resolve returns the same endpoint, which then prints the expanded address in
        // brackets.
        assertEquals("2001:db8::11:51820", v6.toString());
        assertSame(v6, v6.resolve());
        assertEquals("[2001:db8:0:0:0:0:0:11]:51820", v6.toString());

        Endpoint local = new Endpoint("localhost", 53);
        assertEquals("127.0.0.1:53", local.resolve().toString());
        Endpoint broken = new Endpoint("[2001:db8::11", 53);
        // An unbalanced bracket fails to resolve and gives null; toString still prints the raw
        // host with the port appended.
        assertNull(broken.resolve());
        assertEquals("[2001:db8::11:53", broken.toString());
    }

    @Test
    public void networkParsesCidrAndPrintsItBack() throws Exception {
        assertEquals("fc00:0:0:0:0:0:0:2/128", new InetNetwork("fc00::2/128").toString());
        // The two-argument constructor and the "address/prefix" string give equal networks, while
        // a different prefix length makes them unequal.
        assertEquals(new InetNetwork("10.64.0.0", 10), new InetNetwork("10.64.0.0/10"));
        assertNotEquals(new InetNetwork("10.64.0.0/10"), new InetNetwork("10.64.0.0/11"));
    }
}

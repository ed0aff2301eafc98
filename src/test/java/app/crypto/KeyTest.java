/*
 * Checks Key's X25519 public-key derivation against two known private-to-public pairs. It also
 * checks the base64 and hex round trip, and that malformed text is refused with KeyParseException.
 */
package app.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import app.vpn.core.tunnel.errors.KeyParseException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyTest {
    /** RFC 7748 section 6.1: Alice's and Bob's private keys and their public keys. */
    @Test
    public void publicKeysFollowRfc7748AndKeysParseBothWays() throws Exception {
        Key alice = Key.fromHex("77076d0a7318a57d3c16c17251b26645df4c2f87ebc0992ab177fba51db92c2a");
        assertEquals("8520f0098930a754748b7ddcb43ef75a0dbf3a0d26381af4eba4a98eaa9b4e6a", Key.generatePublicKey(alice).toHex());
        assertEquals("de9edb7d7b7dc1b4d35b61c2ece435373f8343c85b78674dadfc7e146f882b4f",
                Key.generatePublicKey(Key.fromHex("5dab087e624a8a4b79e17f8b83800ee66f3bb1292618b6fd1c2f8b27ff88e0eb")).toHex());
        // 32 bytes in base64 make 44 characters ending in one "="; parsing that text back gives an
        // equal Key.
        assertEquals("dwdtCnMYpX08FsFyUbJmRd9ML4frwJkqsXf7pR25LCo=", alice.toBase64());
        assertEquals(alice, Key.fromBase64(alice.toBase64()));

        // Dropping one character leaves 43, which is too short for 32 bytes.
        assertThrows(KeyParseException.class, () -> Key.fromBase64(alice.toBase64().substring(1)));
        // Same length as a valid key, but starting with a character outside the base64 alphabet.
        assertThrows(KeyParseException.class, () -> Key.fromBase64("#" + alice.toBase64().substring(1)));
        // "zz" is not hex.
        assertThrows(KeyParseException.class, () -> Key.fromHex("zz" + alice.toHex().substring(2)));
        // Two extra hex digits make 33 bytes.
        assertThrows(KeyParseException.class, () -> Key.fromHex(alice.toHex() + "00"));
    }
}

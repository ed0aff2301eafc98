/*
 * Holds a 32-byte key as a private copy, parses it from base64 or hex, prints it back the same
 * ways, and derives a Curve25519 public key from a private key. The length check and the clone
 * mean every Key has exactly 32 bytes that callers can't change later. Equality and hashing
 * compare the bytes.
 */
package app.crypto;

import android.util.Base64;

import app.vpn.core.tunnel.errors.KeyParseException;

import java.math.BigInteger;
import java.util.Arrays;

/**
 * A 32-byte Curve25519 key, written as standard base64 (44 characters) or as hex (64 characters).
 */
public final class Key {

    public static final int LENGTH = 32;

    /** The field prime 2^255 - 19 of RFC 7748. */
    private static final BigInteger P = BigInteger.ONE.shiftLeft(255).subtract(BigInteger.valueOf(19));
    private static final BigInteger A24 = BigInteger.valueOf(121665);

    private final byte[] key;

    public Key(byte[] key) {
        if (key.length != LENGTH) {
            throw new IllegalArgumentException("A key has " + LENGTH + " bytes, not " + key.length);
        }
        // Copying keeps a caller that later edits its array from changing this key.
        this.key = key.clone();
    }

    public static Key fromBase64(String text) throws KeyParseException {
        byte[] bytes;
        try {
            bytes = Base64.decode(text, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            throw new KeyParseException("Not base64: " + e.getMessage());
        }
        // Both lengths are checked, because 32 bytes encode to exactly 44 base64 characters with
        // one '=' of padding.
        if (text.length() != 44 || bytes.length != LENGTH) {
            throw new KeyParseException("A base64 key has 44 characters");
        }
        return new Key(bytes);
    }

    public static Key fromHex(String text) throws KeyParseException {
        if (text.length() != LENGTH * 2) {
            throw new KeyParseException("A hex key has 64 characters");
        }
        byte[] bytes = new byte[LENGTH];
        for (int i = 0; i < LENGTH; i++) {
            // Character.digit accepts upper and lower case and returns -1 for anything else. For
            // example "7f" gives high 7 and low 15, so the byte is 0x7f.
            int high = Character.digit(text.charAt(2 * i), 16);
            int low = Character.digit(text.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new KeyParseException("Not a hex digit at " + (2 * i));
            }
            bytes[i] = (byte) ((high << 4) | low);
        }
        return new Key(bytes);
    }

    /**
     * X25519 of the private key and the base point 9 (RFC 7748 section 5).
     */
    public static Key generatePublicKey(Key privateKey) {
        byte[] scalar = privateKey.key.clone();
        // The RFC 7748 clamp: it clears the low three bits, clears bit 255 and sets bit 254, so
        // the ladder's top bit, bit 254, is always 1.
        scalar[0] &= 248;
        scalar[31] &= 127;
        scalar[31] |= 64;
        BigInteger k = littleEndian(scalar);
        BigInteger x1 = BigInteger.valueOf(9);
        // The pair (1, 0) is the identity and (9, 1) is the base point in projective form, one
        // step apart as the ladder needs.
        BigInteger x2 = BigInteger.ONE, z2 = BigInteger.ZERO, x3 = x1, z3 = BigInteger.ONE;
        for (int t = 254; t >= 0; t--) {
            // The Montgomery ladder: (x2, z2) holds k'*P and (x3, z3) holds (k'+1)*P
            if (k.testBit(t)) {
                BigInteger swap = x2; x2 = x3; x3 = swap;
                swap = z2; z2 = z3; z3 = swap;
            }
            BigInteger a = x2.add(z2), aa = a.multiply(a).mod(P);
            BigInteger b = x2.subtract(z2), bb = b.multiply(b).mod(P);
            BigInteger e = aa.subtract(bb);
            BigInteger da = x3.subtract(z3).multiply(a), cb = x3.add(z3).multiply(b);
            x3 = da.add(cb).pow(2).mod(P);
            z3 = x1.multiply(da.subtract(cb).pow(2)).mod(P);
            x2 = aa.multiply(bb).mod(P);
            z2 = e.multiply(aa.add(A24.multiply(e))).mod(P);
            if (k.testBit(t)) {
                BigInteger swap = x2; x2 = x3; x3 = swap;
                swap = z2; z2 = z3; z3 = swap;
            }
        }
        // Turns projective (x2, z2) into u = x2/z2 by Fermat's inverse, z2^(p-2) mod p.
        BigInteger u = x2.multiply(z2.modPow(P.subtract(BigInteger.valueOf(2)), P)).mod(P);
        byte[] out = new byte[LENGTH];
        // toByteArray is big-endian and may carry a leading zero sign byte. Copying from the end
        // gives little-endian, the i < LENGTH bound drops that sign byte, and a short value leaves
        // the top bytes zero.
        byte[] big = u.toByteArray();
        for (int i = 0; i < big.length && i < LENGTH; i++) {
            out[i] = big[big.length - 1 - i];
        }
        return new Key(out);
    }

    /**
     * Reverses the bytes into big-endian order, and signum 1 keeps a high top byte from reading as
     * negative.
     */
    private static BigInteger littleEndian(byte[] bytes) {
        byte[] big = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            big[i] = bytes[bytes.length - 1 - i];
        }
        return new BigInteger(1, big);
    }

    public String toBase64() {
        return Base64.encodeToString(key, Base64.NO_WRAP);
    }

    public String toHex() {
        StringBuilder sb = new StringBuilder(LENGTH * 2);
        for (byte b : key) {
            // Writes lowercase hex, two digits per byte, so toHex of a fromHex key gives back
            // lowercase text.
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Key && Arrays.equals(key, ((Key) o).key);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(key);
    }

    @Override
    public String toString() {
        return toBase64();
    }
}

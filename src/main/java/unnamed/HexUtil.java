/*
 * Turns bytes into lower-case hex by looking up each nibble, and hands out MessageDigest instances
 * for MD5 and SHA-1. An unavailable algorithm becomes an IllegalStateException.
 */
package unnamed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Lower-case hex text of bytes, and the two digests the app uses: MD5 (primary) and SHA-1
 * (secondary).
 */
public final class HexUtil {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    private HexUtil() {
    }

    public static String toHex(byte[] data) {
        char[] text = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // The mask after the shift drops the sign-extended bits, so a byte of -1 gives 'f','f'
            // rather than a negative index.
            text[i * 2] = DIGITS[(data[i] >> 4) & 0xF];
            text[i * 2 + 1] = DIGITS[data[i] & 0xF];
        }
        return new String(text);
    }

    public static MessageDigest primaryDigest() {
        return digest("MD5");
    }

    public static MessageDigest secondaryDigest() {
        return digest("SHA-1");
    }

    /**
     * Each call asks getInstance for a new instance, so callers do not share digest state.
     */
    private static MessageDigest digest(String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

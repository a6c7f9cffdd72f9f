package unnamed;

/**
 * Decodes a script block's name. The encoding is not part of this program, so decoding fails.
 */
public final class StringDecoder {

    public static String decode(byte[] data) {
        throw new UnsupportedOperationException("Block names cannot be decoded");
    }
}

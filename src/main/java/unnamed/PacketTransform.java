package unnamed;

/**
 * The cipher of packets on the wire: each byte is XORed with a key stream drawn from the four key
 * words by an xorshift generator. Applying it twice with the same key gives the input back, so
 * the same call encrypts and decrypts.
 */
final class PacketTransform {

    private PacketTransform() {
    }

    static byte[] transform(byte[] data, int[] key) {
        byte[] out = new byte[data.length];
        int x = key[0] ^ key[2], y = key[1] ^ key[3];
        if (x == 0 && y == 0) {
            x = 1;
        }
        for (int i = 0; i < data.length; i++) {
            int t = x ^ (x << 11);
            x = y;
            y = y ^ (y >>> 19) ^ t ^ (t >>> 8);
            out[i] = (byte) (data[i] ^ y ^ key[i & 3] >>> ((i & 3) << 3));
        }
        return out;
    }
}

package unnamed;

/**
 * A byte buffer that grows as it is written. The backing array is public and may be longer than
 * size().
 */
public final class GrowableByteArray {
    public byte[] bytes = new byte[1024];
    private int count;

    public void write(byte[] data, int offset, int length) {
        if (count + length > bytes.length) {
            byte[] grown = new byte[Math.max(bytes.length * 2, count + length)];
            System.arraycopy(bytes, 0, grown, 0, count);
            bytes = grown;
        }
        System.arraycopy(data, offset, bytes, count, length);
        count += length;
    }

    public int size() {
        return count;
    }
}

package unnamed;

import java.io.ByteArrayOutputStream;

/**
 * Collects the bytes of a saved index: big-endian longs, little-endian offsets and single bytes.
 */
public final class ChunkWriter {

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    /**
     * Starts the output; with reset what was written before is dropped.
     */
    public void start(boolean reset) {
        if (reset) {
            out.reset();
        }
    }

    public void writeLong(long v) {
        for (int shift = 56; shift >= 0; shift -= 8) {
            out.write((int) (v >>> shift));
        }
    }

    /**
     * Writes a 32-bit offset, little-endian.
     */
    public void writeOffset(int v) {
        out.write(v);
        out.write(v >>> 8);
        out.write(v >>> 16);
        out.write(v >>> 24);
    }

    /**
     * Writes the low byte of v.
     */
    public void writeInt(int v) {
        out.write(v);
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }
}

/*
 * Reads little-endian primitives, int arrays and fixed UTF-16 fields from a byte array through one
 * ByteBuffer, whose position is the read cursor; getPosition and tell both report it. The stream
 * constructor loads the whole stream first via IoUtil.readAll. A seek outside 0..limit and a short
 * byte read raise IOException. The int, long and short reads let ByteBuffer's
 * BufferUnderflowException pass through instead. close() has nothing to release.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A DataReader over bytes held in memory (little-endian, as resource tables are written). The
 * stream constructor reads the stream to its end at once.
 */
public final class ByteBlockReader implements DataReader {

    private final ByteBuffer buf;

    public ByteBlockReader(InputStream in) throws IOException {
        this(IoUtil.readAll(in));
    }

    public ByteBlockReader(byte[] data) {
        buf = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
    }

    public long remaining() {
        return buf.remaining();
    }

    @Override
    public long getPosition() {
        return buf.position();
    }

    @Override
    public long tell() {
        return buf.position();
    }

    @Override
    public int[] readIntArray(int count) throws IOException {
        int[] a = new int[count];
        for (int i = 0; i < count; i++) {
            a[i] = readInt();
        }
        return a;
    }

    @Override
    public int readInt() {
        return buf.getInt();
    }

    @Override
    public long readLong() throws IOException {
        return buf.getLong();
    }

    @Override
    public int readUShort() throws IOException {
        // The mask drops sign extension, so the bytes FF FF read as 65535, not -1.
        return buf.getShort() & 0xffff;
    }

    @Override
    public short readShort() throws IOException {
        return buf.getShort();
    }

    @Override
    public byte readByte() throws IOException {
        try {
            return buf.get();
        } catch (BufferUnderflowException e) {
            throw new IOException("End of data", e);
        }
    }

    @Override
    public ByteBuffer readBuffer(long offset, int length) throws IOException {
        byte[] a = new byte[length];
        // Moves the cursor to offset and leaves it just after the copied bytes.
        seek(offset);
        readBytes(a);
        return ByteBuffer.wrap(a);
    }

    @Override
    public void skipInt() throws IOException {
        skip(4);
    }

    @Override
    public void skip(int count) throws IOException {
        // Widened to long before adding, so a large count cannot wrap around int and slip past
        // seek's range check.
        seek(buf.position() + (long) count);
    }

    @Override
    public void seek(long offset) throws IOException {
        // An offset equal to the limit is allowed: the cursor may rest at the end, and the next
        // read there fails.
        if (offset < 0 || offset > buf.limit()) {
            throw new IOException("Offset out of range: " + offset);
        }
        buf.position((int) offset);
    }

    @Override
    public void readBytes(byte[] dst) throws IOException {
        try {
            buf.get(dst);
        } catch (BufferUnderflowException e) {
            throw new IOException("End of data", e);
        }
    }

    /**
     * Reads a fixed field of maxLength UTF-16 characters, up to its first NUL.
     */
    @Override
    public String readString(int maxLength) throws IOException {
        // The field end is fixed first, so the cursor lands after all maxLength characters even
        // when a NUL stops the loop early. For example, maxLength 128 read from position 0 ends at
        // 256.
        long end = buf.position() + maxLength * 2L;
        StringBuilder sb = new StringBuilder(16);
        for (int i = 0; i < maxLength; i++) {
            char c = (char) readUShort();
            if (c == 0) {
                break;
            }
            sb.append(c);
        }
        seek(end);
        return sb.toString();
    }

    @Override
    public void close() {
    }

    /**
     * Reads the next count bytes into a new array.
     */
    public byte[] readBytes(int count) throws IOException {
        // When fewer than count bytes remain, an IOException is thrown rather than a partly filled
        // array returned.
        byte[] dst = new byte[count];
        readBytes(dst);
        return dst;
    }
}

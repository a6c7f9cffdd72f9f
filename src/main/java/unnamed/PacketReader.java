/*
 * Parses one framed packet from a stream: a big-endian header (size, version, four skipped bytes
 * when the version is above 112, packet id, entry table), then a payload kept in memory. Each
 * entry maps a one-byte id to an offset in the payload. seek looks an id up and moves a shared
 * cursor there, and the read methods decode little-endian values from that cursor onward. The
 * readXAt methods seek and then read, while the plain reads continue from where the previous read
 * stopped.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public final class PacketReader {
    final short packetId;

    private final byte[] data;
    private final byte version;
    /**
     * offsets[i] is the payload position of the entry whose id is ids[i]; both arrays have one
     * slot per entry.
     */
    private final int[] offsets;
    private final short[] ids;
    /**
     * Shared read cursor into data; every read advances it, and seek resets it.
     */
    private int position;

    public PacketReader(DataInputStream reader) throws IOException {
        int packetSize = reader.readInt();
        version = reader.readByte();
        // Versions above 112 carry four extra header bytes that packetSize counts, so they are
        // skipped and subtracted to keep the payload arithmetic below unchanged.
        if (version > 112) {
            reader.skipBytes(4);
            packetSize -= 4;
        }

        packetId = reader.readShort();
        byte entryCount = reader.readByte();
        // The count is a signed byte, so a raw count above 127 reads as negative and is rejected.
        if (entryCount < 0) {
            throw new IOException("Invalid entry count: " + entryCount);
        }
        offsets = new int[entryCount];
        ids = new short[entryCount];

        for (int idx = 0; idx < entryCount; idx++) {
            // Ids are stored unsigned, 0 to 255, which is the range seek accepts.
            ids[idx] = (short) (reader.read() & 0xff);
            offsets[idx] = reader.readInt();
        }

        // Payload size: packet size without version, type, entry count and the entries (id 1 byte + offset 4 bytes).
        int payloadSize = packetSize - (entryCount * 5 + 4);
        // Example: a size of 30 with two entries leaves 30 - (2*5 + 4) = 16 payload bytes. A frame
        // from PacketWriter with a 16-byte buffer and two entries declares 34, and the version-113
        // skip brings this to 30.
        if (payloadSize < 0) {
            throw new IOException("Invalid packet size: " + packetSize);
        }
        for (int idx = 0; idx < entryCount; idx++) {
            // Each offset must lie between 0 and payloadSize inclusive; this is checked before any
            // payload bytes are read.
            if (offsets[idx] < 0 || offsets[idx] > payloadSize) {
                throw new IOException("Invalid entry offset: " + offsets[idx]);
            }
        }
        data = readPayload(reader, payloadSize);
    }

    /**
     * Reads in chunks of at most 8192 bytes, so the buffer grows only as bytes actually arrive
     * instead of trusting the declared size for one allocation. readFully throws EOFException if
     * the stream ends early.
     */
    private static byte[] readPayload(DataInputStream reader, int size) throws IOException {
        byte[] chunk = new byte[8192];
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(size, chunk.length));
        int remaining = size;
        while (remaining > 0) {
            int count = Math.min(remaining, chunk.length);
            reader.readFully(chunk, 0, count);
            out.write(chunk, 0, count);
            remaining -= count;
        }
        return out.toByteArray();
    }

    /**
     * There is no explicit bounds check, so reading past the payload throws
     * ArrayIndexOutOfBoundsException.
     */
    public final byte readByte() {
        return data[position++];
    }

    public final long readLongAt(int offset) throws PacketException {
        seek(offset);
        return readLong();
    }

    /**
     * Strings are an unsigned 16-bit little-endian byte length followed by that many UTF-8 bytes,
     * so the limit is 65535 encoded bytes.
     */
    public final String readString() throws PacketException {
        int size = readUShort();
        try {
            return new String(readBytes(size), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new PacketException(e.getMessage());
        }
    }

    /**
     * The type byte is the first byte stored under entry id 0. The cursor is left just after it,
     * so a following plain read continues with entry 0's remaining data.
     */
    public final byte readTypeByte() throws PacketException {
        seek(0);
        return readByte();
    }

    public final int readIntAt(int offset) throws PacketException {
        seek(offset);
        return readInt();
    }

    /**
     * The low word comes first and is masked so its sign does not spread into the high half.
     * Example: bytes 01 00 00 00 02 00 00 00 give 0x0000000200000001.
     */
    public final long readLong() {
        long lo = readInt() & 0xffffffffL;
        long hi = readInt();
        return lo | hi << 32;
    }

    /**
     * The parameter is an entry id, not a byte offset. The first matching id wins, and an unknown
     * id throws with every known id listed.
     */
    public final void seek(int offset) throws PacketException {
        if (offset < 0x0 || offset > 0xff) {
            throw new PacketException("ID must between 0x00 to 0xFF");
        }

        for (int idx = 0; idx < ids.length; idx++) {
            if (ids[idx] == offset) {
                position = offsets[idx];
                return;
            }
        }

        throw new PacketException(offset + " not found " + Arrays.toString(ids));
    }

    /**
     * Java evaluates operands left to right, so the first byte is the low one: 0x34 then 0x12
     * gives 0x1234.
     */
    public final int readUShort() {
        return readByte() & 255 | (readByte() & 255) << 8;
    }

    /**
     * Copies from the cursor and advances it. A count that runs past the payload makes arraycopy
     * throw.
     */
    public final byte[] readBytes(int byteCount) {
        byte[] bytes = new byte[byteCount];
        System.arraycopy(data, position, bytes, 0, bytes.length);
        position += bytes.length;
        return bytes;
    }

    public final int readInt() {
        return data[position++] & 255 |
                (data[position++] & 255) << 8 |
                (data[position++] & 255) << 16 |
                (data[position++] & 255) << 24;
    }

    public final String readStringAt(int offset) throws PacketException {
        seek(offset);
        return readString();
    }
}

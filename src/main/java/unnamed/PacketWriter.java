/*
 * Builds an outgoing packet. Values are appended little-endian to buffer, and addEntry records the
 * buffer's current size under a one-byte id so the reader can seek to the value that follows.
 * writeTo prefixes a big-endian header (size, version 113, the static flags, type, entry table),
 * passes the whole frame through PacketTransform with the given key, then writes
 * CryptoHelper.MAGIC, the transformed length and the bytes. The plain write methods add no entry,
 * so their data lands after whatever entry was added last.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public final class PacketWriter {
    /**
     * Entries in insertion order; ids are unique and range from 0 to 255, enforced by addEntry.
     */
    private final ArrayList<PacketEntry> entries = new ArrayList<>(8);

    final ByteArrayOutputStream buffer = new ByteArrayOutputStream(256);
    /**
     * Static, so every writer puts the same value in the four header bytes after the version.
     */
    public static int flags;
    private final short type;

    public PacketWriter(short packetType) {
        type = packetType;
    }

    public final void writeByte(int data) {
        buffer.write(data);
    }

    public final void writeIntEntry(int offset, int data) throws PacketException {
        addEntry(offset);
        writeInt(data);
    }

    /**
     * Must be called immediately before the value it labels, because the recorded offset is the
     * buffer size at this moment.
     */
    public final void addEntry(int offset) throws PacketException {
        if (offset < 0x0 || offset > 0xff) {
            throw new PacketException("ID must between 0x00 to 0xFF");
        } else {
            for (PacketEntry entry : entries) {
                if (entry.id == offset) {
                    throw new PacketException(offset + " exists");
                }
            }

            // Example: after an int entry at id 0 (4 bytes), the next entry is recorded at offset
            // 4.
            entries.add(new PacketEntry(offset, buffer.size(), (byte) 0));
        }
    }

    public final void writeByteEntry(int offset, int data) throws PacketException {
        addEntry(offset);
        writeByte(data);
    }

    /**
     * Writes eight bytes, low byte first, matching PacketReader.readLong.
     */
    public final void writeLongEntry(int offset, long data) throws PacketException {
        addEntry(offset);
        buffer.write((int) (data & 255L));
        buffer.write((int) (data >>> 8 & 255L));
        buffer.write((int) (data >>> 16 & 255L));
        buffer.write((int) (data >>> 24 & 255L));
        buffer.write((int) (data >>> 32 & 255L));
        buffer.write((int) (data >>> 40 & 255L));
        buffer.write((int) (data >>> 48 & 255L));
        buffer.write((int) (data >>> 56 & 255L));
    }

    public final void writeStringEntry(int offset, String e) throws PacketException {
        addEntry(offset);
        writeString(e);
    }

    public final void writeTo(DataOutputStream outputStream, int[] key) throws IOException {
        // 12 header bytes are size 4 + version 1 + flags 4 + type 2 + count 1, and each entry adds
        // 5 (id 1 + offset 4).
        int secondHeaderSize = 12 + entries.size() * 5;
        int dataSize = secondHeaderSize + buffer.size();
        ByteArrayOutputStream tmpBuffer = new ByteArrayOutputStream(dataSize);
        DataOutputStream tmpStream = new DataOutputStream(tmpBuffer);

        // The size excludes its own four bytes. The reader then drops the four flag bytes for
        // version 113 and recovers the buffer length.
        tmpStream.writeInt(dataSize - 4);               // Packet size
        tmpStream.write(113);                           // Version
        tmpStream.writeInt(flags);                      // Flag
        tmpStream.writeShort(type);                     // Type
        // The count and each id are written as a single byte.
        tmpStream.write(entries.size());                // Entries size
        for (PacketEntry packetEntry : entries) {
            tmpStream.write(packetEntry.id);            // ID
            tmpStream.writeInt(packetEntry.offset);     // Offset
        }
        buffer.writeTo(tmpStream);

        byte[] transformedBuffer = PacketTransform.transform(tmpBuffer.toByteArray(), key);
        // The limit is checked on the transformed frame. Nothing reaches outputStream when it is
        // exceeded.
        if (transformedBuffer.length <= 65535) {
            outputStream.writeInt(CryptoHelper.MAGIC);
            outputStream.writeInt(transformedBuffer.length);
            outputStream.write(transformedBuffer);
        } else {
            throw new IOException("Data length is too long");
        }
    }

    /**
     * Length prefix then UTF-8 bytes. writeUShort throws before any bytes are appended if the
     * encoding exceeds 65535 bytes.
     */
    public final void writeString(String input) throws PacketException {
        try {
            byte[] data = input.getBytes("UTF-8");
            writeUShort(data.length);
            writeBytes(data);

        } catch (UnsupportedEncodingException e) {
            throw new PacketException(e.getMessage());
        }
    }

    public final void writeBytes(byte[] data) {
        buffer.write(data, 0, data.length);
    }

    /**
     * Out-of-range values are rejected rather than truncated to 16 bits.
     */
    public final void writeUShort(int data) throws PacketException {
        if (data < 0x0 || data > 0xffff) {
            throw new PacketException("Unsigned short must between 0x0000 to 0xFFFF");
        }

        buffer.write(data & 255);
        buffer.write(data >>> 8 & 255);
    }

    public final void writeInt(int data) {
        buffer.write(data & 255);
        buffer.write(data >>> 8 & 255);
        buffer.write(data >>> 16 & 255);
        buffer.write(data >>> 24 & 255);
    }
}

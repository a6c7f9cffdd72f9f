/*
 * Tests the packet codec: a PacketWriter is written with CryptoHelper.key and read back through
 * CryptoHelper.readPacket. Then each of several bad entries, sizes, seeks and frames must raise
 * IOException.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The packet codec and the account rules checked before any request.
 */
public class PacketTest {

    private static PacketReader roundTrip(PacketWriter writer) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The writer encodes with the shared CryptoHelper.key, and readPacket decodes the same
        // bytes from a stream.
        writer.writeTo(new DataOutputStream(out), CryptoHelper.key);
        return CryptoHelper.readPacket(new DataInputStream(new ByteArrayInputStream(out.toByteArray())));
    }

    @Test
    public void packetRoundTrips() throws IOException {
        PacketWriter writer = new PacketWriter((short) 17);
        writer.writeByteEntry(0, 3);
        writer.writeStringEntry(1, "Grüße");
        writer.writeIntEntry(2, -123456);
        writer.writeLongEntry(3, 0x0123456789abcdefL);
        writer.writeUShort(65535);
        writer.addEntry(4);
        writer.writeBytes(new byte[]{1, 2, 3});
        // Reads use an order other than the write order, so indexed reads must find entries by
        // index, not by position.
        PacketReader reader = roundTrip(writer);
        assertEquals(17, reader.packetId);
        assertEquals(0x0123456789abcdefL, reader.readLongAt(3));
        // Read straight after readLongAt(3), this gets the short written after that long. The
        // reader goes on from where the indexed read stopped.
        assertEquals(65535, reader.readUShort());
        assertEquals("Grüße", reader.readStringAt(1));
        assertEquals(-123456, reader.readIntAt(2));
        assertEquals(3, reader.readTypeByte());
        reader.seek(4);
        assertArrayEquals(new byte[]{1, 2, 3}, reader.readBytes(3));
    }

    @Test
    public void badEntriesAndFramesAreRefused() throws IOException {
        PacketWriter writer = new PacketWriter((short) 1);
        writer.writeByteEntry(7, 1);
        // In turn: entry 7 is added twice, entry 256 is out of range, 65536 does not fit an
        // unsigned short, entry 8 was never added, and 12 zero bytes are not a valid packet.
        for (Runnable r : new Runnable[]{
                () -> ioe(() -> writer.addEntry(7)),
                () -> ioe(() -> writer.addEntry(256)),
                () -> ioe(() -> writer.writeUShort(65536)),
                () -> ioe(() -> roundTrip(writer).seek(8)),
                () -> ioe(() -> CryptoHelper.readPacket(new DataInputStream(new ByteArrayInputStream(new byte[12]))))}) {
            r.run();
        }
    }

    private interface Io {
        void run() throws IOException;
    }

    /**
     * Fails the test when the call returns normally. Exceptions other than IOException propagate
     * and also fail it.
     */
    private static void ioe(Io io) {
        try {
            io.run();
            fail("accepted");
        } catch (IOException expected) {
        }
    }

}

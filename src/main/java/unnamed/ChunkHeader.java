package unnamed;

import java.io.IOException;
import java.nio.BufferUnderflowException;

/**
 * The 8-byte header every chunk of a resource table starts with: type, header size and size.
 */
public final class ChunkHeader {

    public int type;
    public int headerSize;
    public int size;
    /** Where the chunk starts. */
    public long offset;
    private DataReader reader;

    /**
     * Reads the header of the next chunk; at the end of the data its type is -1.
     */
    public static ChunkHeader next(DataReader reader) throws IOException {
        ChunkHeader header = new ChunkHeader();
        header.reader = reader;
        header.offset = reader.tell();
        try {
            header.type = reader.readUShort();
            header.headerSize = reader.readUShort();
            header.size = reader.readInt();
        } catch (IOException | BufferUnderflowException e) {
            header.type = -1;
        }
        return header;
    }

    /**
     * Reads the header of the table chunk that starts a resource table.
     */
    public static ChunkHeader read(DataReader reader) throws IOException {
        ChunkHeader header = next(reader);
        if (header.type != 2) {
            throw new IOException(String.format("Not a resource table: chunk type %04X", header.type));
        }
        return header;
    }

    /**
     * Puts the reader just after the 8 header bytes, where the chunk's own fields start.
     */
    public void skipHeader() throws IOException {
        reader.seek(offset + 8);
    }
}

package unnamed;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * A string pool chunk read in place: its strings with their style spans, and the decoders of the
 * pool's length-prefixed UTF-8 and UTF-16 strings.
 */
public abstract class StringPoolChunk extends StringPoolBase {

    public abstract int getChunkSize();

    public abstract ResourceStyle getEntry(int index);

    public abstract boolean isUtf8();

    @Override
    public String getString(int index) {
        return getEntry(index).text;
    }

    /**
     * Reads the string at pos; null when its length or terminator does not fit there.
     */
    static String getString(DataReader reader, long pos, boolean utf8) throws IOException {
        long end = probeOffset(reader, pos, utf8);
        if (end == -1) {
            return null;
        }
        reader.seek(pos);
        if (utf8) {
            readLength8(reader);
            int bytes = readLength8(reader);
            byte[] data = new byte[bytes];
            reader.readBytes(data);
            return new String(data, StandardCharsets.UTF_8);
        }
        int chars = readLength16(reader);
        char[] text = new char[chars];
        for (int i = 0; i < chars; i++) {
            text[i] = (char) reader.readUShort();
        }
        return new String(text);
    }

    /**
     * Where the string at pos ends (after its terminator), or -1 when it is not a valid string.
     */
    static long probeOffset(DataReader reader, long pos, boolean utf8) throws IOException {
        try {
            reader.seek(pos);
            if (utf8) {
                readLength8(reader);
                int bytes = readLength8(reader);
                reader.skip(bytes);
                return reader.readByte() == 0 ? reader.tell() : -1;
            }
            int chars = readLength16(reader);
            reader.skip(chars * 2);
            return reader.readUShort() == 0 ? reader.tell() : -1;
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }

    private static int readLength8(DataReader reader) throws IOException {
        int len = reader.readByte() & 0xff;
        return (len & 0x80) != 0 ? (len & 0x7f) << 8 | reader.readByte() & 0xff : len;
    }

    private static int readLength16(DataReader reader) throws IOException {
        int len = reader.readUShort();
        return (len & 0x8000) != 0 ? (len & 0x7fff) << 16 | reader.readUShort() : len;
    }
}

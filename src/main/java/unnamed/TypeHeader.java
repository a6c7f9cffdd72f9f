package unnamed;

import java.io.IOException;

/**
 * The configuration (ResTable_config) of a type chunk; toString() gives its qualifiers as a
 * values folder name shows them ("-de-rAT-land-hdpi-v21", "" for the default).
 */
public final class TypeHeader {

    private byte[] raw;

    /**
     * Reads the configuration; the reader is left after it.
     */
    public static TypeHeader read(DataReader reader) throws IOException {
        TypeHeader header = new TypeHeader();
        int size = reader.readInt();
        header.raw = new byte[Math.max(size - 4, 0)];
        reader.readBytes(header.raw);
        return header;
    }

    private int u16(int at) {
        return at + 1 < raw.length ? (raw[at] & 0xff) | (raw[at + 1] & 0xff) << 8 : 0;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Fields at their offsets in ResTable_config, less the 4 bytes of its size.
        if (raw.length > 7 && raw[4] != 0 && (raw[4] & 0x80) == 0) {
            sb.append('-').append((char) raw[4]).append((char) raw[5]);
            if (raw[6] != 0 && (raw[6] & 0x80) == 0) {
                sb.append("-r").append((char) raw[6]).append((char) raw[7]);
            }
        }
        int orientation = raw.length > 8 ? raw[8] : 0;
        if (orientation == 1) {
            sb.append("-port");
        } else if (orientation == 2) {
            sb.append("-land");
        }
        int density = u16(10);
        switch (density) {
            case 0: break;
            case 120: sb.append("-ldpi"); break;
            case 160: sb.append("-mdpi"); break;
            case 213: sb.append("-tvdpi"); break;
            case 240: sb.append("-hdpi"); break;
            case 320: sb.append("-xhdpi"); break;
            case 480: sb.append("-xxhdpi"); break;
            case 640: sb.append("-xxxhdpi"); break;
            case 0xfffe: sb.append("-anydpi"); break;
            case 0xffff: sb.append("-nodpi"); break;
            default: sb.append('-').append(density).append("dpi");
        }
        int sdk = u16(20);
        if (sdk != 0) {
            sb.append("-v").append(sdk);
        }
        return sb.toString();
    }
}

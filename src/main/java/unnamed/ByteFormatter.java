package unnamed;

/**
 * Writes bytes as source text: an array initialiser and a string literal, both with a line break
 * every cols bytes, and a comma-separated list of the signed byte values.
 */
public final class ByteFormatter {

    private ByteFormatter() {
    }

    /** {0x0A, 0xFF, ...}: one indented line per cols bytes. */
    public static String toArrayLiteral(byte[] data, int cols) {
        StringBuilder sb = new StringBuilder("{\n");
        for (int i = 0; i < data.length; i++) {
            if (i % cols == 0) {
                sb.append("    ");
            }
            sb.append(String.format("0x%02X", data[i] & 0xFF));
            if (i != data.length - 1) {
                sb.append(',');
                sb.append((i + 1) % cols == 0 ? '\n' : ' ');
            }
        }
        if (data.length > 0) {
            sb.append('\n');
        }
        return sb.append("}\n").toString();
    }

    /** "\x0A\xFF...": one quoted line per cols bytes. */
    public static String toStringLiteral(byte[] data, int cols) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i += cols) {
            sb.append('"');
            for (int j = i; j < Math.min(i + cols, data.length); j++) {
                sb.append(String.format("\\x%02X", data[j] & 0xFF));
            }
            sb.append("\"\n");
        }
        return sb.length() == 0 ? "\"\"\n" : sb.toString();
    }

    /** 10, -1, ...: the bytes as Java byte values. */
    public static String toByteList(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            if (i != 0) {
                sb.append(", ");
            }
            sb.append(data[i]);
        }
        return sb.toString();
    }
}

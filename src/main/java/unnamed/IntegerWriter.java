package unnamed;

import java.io.IOException;

/**
 * Writes an int as smali hex: 0x1f, or -0x1f for a negative value.
 */
final class IntegerWriter {
    private IntegerWriter() {
    }

    static void writeInteger(IndentingWriter out, int value) throws IOException {
        if (value < 0) {
            out.write("-0x");
            out.writeHex(-(long) value);
        } else {
            out.write("0x");
            out.writeHex(value);
        }
    }
}

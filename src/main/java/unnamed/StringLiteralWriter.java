package unnamed;

import org.jf.util.StringUtils;

import java.io.IOException;
import java.io.Writer;

/**
 * Writes a string as a smali literal: escaped and in double quotes.
 */
final class StringLiteralWriter {
    private StringLiteralWriter() {
    }

    static void write(Writer out, String value) throws IOException {
        out.write('"');
        StringUtils.writeEscapedString(out, value);
        out.write('"');
    }
}

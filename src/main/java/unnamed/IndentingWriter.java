package unnamed;

import java.io.IOException;
import java.io.Writer;

/**
 * The smali writers' output: dexlib2's IndentingWriter with a fixed indent step of four spaces and
 * the number printers they use.
 */
public class IndentingWriter extends org.jf.util.IndentingWriter {

    public IndentingWriter(Writer writer) {
        super(writer);
    }

    public void indent() {
        indent(4);
    }

    public void deindent() {
        deindent(4);
    }

    /** Writes the value as unsigned hex digits, without a prefix. */
    public void writeHex(long value) throws IOException {
        write(Long.toHexString(value));
    }

    public void writeDecimal(int value) throws IOException {
        write(Integer.toString(value));
    }

    public void writeDecimalLong(long value) throws IOException {
        write(Long.toString(value));
    }
}

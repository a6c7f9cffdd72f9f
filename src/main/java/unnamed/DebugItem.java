package unnamed;

import java.io.IOException;

/**
 * A directive of a method's debug information, written at its code address. Items at the same
 * address are written in the order of sortOrder.
 */
public abstract class DebugItem {
    public final int codeAddress;
    public final int sortOrder;

    protected DebugItem(int codeAddress, int sortOrder) {
        this.codeAddress = codeAddress;
        this.sortOrder = sortOrder;
    }

    /** Writes the directive without a line end; returns whether anything was written. */
    public abstract boolean writeTo(IndentingWriter out) throws IOException;
}

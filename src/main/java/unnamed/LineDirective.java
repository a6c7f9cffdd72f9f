/*
 * Holds one debug line-number entry and writes it as a .line directive, with the number in
 * decimal.
 */
package unnamed;

import org.jf.dexlib2.iface.debug.LineNumber;

import java.io.IOException;

public final class LineDirective extends DebugItem
{
	private final int line;

	public LineDirective(int offset, LineNumber lineNumber)
	{
		super(offset, -2);
		line = lineNumber.getLineNumber();
	}

	@Override
	public final boolean writeTo(IndentingWriter out) throws IOException
	{
		out.write(".line ");
		// Negative values are line numbers above Integer.MAX_VALUE, printed unsigned
		if (line < 0) {
			// For example, a stored -1 prints as 4294967295.
			out.writeDecimalLong(line & 0xffffffffL);
		}
		else {
			out.writeDecimal(line);
		}
		return true;
	}
}

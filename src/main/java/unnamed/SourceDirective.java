/*
 * Writes a debug set-source-file entry as .source, followed by the escaped file name in quotes, or
 * alone when the name is null.
 */
package unnamed;

import org.jf.dexlib2.iface.debug.SetSourceFile;
import org.jf.util.StringUtils;

import java.io.IOException;

public final class SourceDirective extends DebugItem
{
	private final String source;

	public SourceDirective(int offset, SetSourceFile dop)
	{
		super(offset, -3);
		source = dop.getSourceFile();
	}

	@Override
	public final boolean writeTo(IndentingWriter out) throws IOException
	{
		out.write(".source");
		if (source != null) {
			out.write(" \"");
			StringUtils.writeEscapedString(out, source);
			out.write('"');
		}

		return true;
	}
}

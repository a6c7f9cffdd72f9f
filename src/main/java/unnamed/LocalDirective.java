/*
 * Writes a debug start-local entry as .local with its register, formatted by RegisterFormatter,
 * followed by the name, type and signature through LocalInfoWriter.
 */
package unnamed;

import org.jf.dexlib2.iface.debug.StartLocal;

import java.io.IOException;

public final class LocalDirective extends DebugItem
{
	private final StartLocal info;
	private final RegisterFormatter writer;

	public LocalDirective(int offset, RegisterFormatter writer, StartLocal info)
	{
		super(offset, -1);
		this.info = info;
		this.writer = writer;
	}

	@Override
	public final boolean writeTo(IndentingWriter out) throws IOException
	{
		out.write(".local ");
		writer.writeRegister(out, info.getRegister());
		String name = info.getName();
		String type = info.getType();
		String sig = info.getSignature();

		// When name, type and signature are all null, only the register is written, with no
		// trailing comma.
		if (name != null || type != null || sig != null) {
			out.write(", ");
			LocalInfoWriter.write(out, name, type, sig);
		}

		return true;
	}
}

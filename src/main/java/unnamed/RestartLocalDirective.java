/*
 * Writes a debug restart-local entry as .restart local with its register, formatted by
 * RegisterFormatter.
 */
package unnamed;

import org.jf.dexlib2.iface.debug.RestartLocal;

import java.io.IOException;

public final class RestartLocalDirective extends DebugItem
{
	private final RestartLocal info;
	private final RegisterFormatter writer;

	public RestartLocalDirective(int offset, RegisterFormatter writer, RestartLocal info)
	{
		super(offset, -1);
		this.info = info;
		this.writer = writer;
	}

	@Override
	public final boolean writeTo(IndentingWriter out) throws IOException
	{
		out.write(".restart local ");
		writer.writeRegister(out, info.getRegister());
		String name = info.getName();
		String type = info.getType();
		String sig = info.getSignature();

		// Unlike LocalDirective, the name, type and signature go after a # marker, and only when
		// at least one of them is non-null.
		if (name != null || type != null || sig != null) {
			out.write("    # ");
			LocalInfoWriter.write(out, name, type, sig);
		}

		return true;
	}
}

/*
 * Writes a local as name:type, then the signature if there is one, quoting strings with
 * StringLiteralWriter; a null name prints null and a null type prints V.
 */
package unnamed;

import java.io.IOException;

public final class LocalInfoWriter
{
	public static void write(IndentingWriter out, String name, String type, String signature) throws IOException
	{
		if (name != null) {
			StringLiteralWriter.write(out, name);
		}
		else {
			out.write("null");
		}

		out.write(':');
		if (type != null) {
			out.write(type);
		}
		else {
			out.write("V");
		}

		if (signature != null) {
			out.write(", ");
			StringLiteralWriter.write(out, signature);
		}
	}
}

/*
 * Writes annotation elements as indented name = value lines, one per element, with ValueWriter
 * rendering each value; ValueWriter calls back here for nested subannotations.
 */
package unnamed;

import org.jf.dexlib2.iface.AnnotationElement;

import java.io.IOException;
import java.util.Collection;

public abstract class EntryListWriter
{
	public static void writeEntries(IndentingWriter out, Collection<? extends AnnotationElement> entries, String thisClass) throws IOException
	{
		out.indent();

		for (AnnotationElement entry : entries) {
			out.write(entry.getName());
			out.write(" = ");
			ValueWriter.writeValue(out, entry.getValue(), thisClass);
			out.write('\n');
		}

		out.deindent();
	}
}

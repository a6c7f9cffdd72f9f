/*
 * Writes dex annotations as text blocks: an .annotation header with visibility and type, then the
 * elements through EntryListWriter, then .end annotation.
 */
package unnamed;

import org.jf.dexlib2.AnnotationVisibility;
import org.jf.dexlib2.iface.Annotation;

import java.io.IOException;
import java.util.Collection;

public final class AnnotationWriter
{
	public static void writeAnnotations(IndentingWriter out, Collection<? extends Annotation> annotations, String thisClass) throws IOException
	{
		boolean first = true;

		for (Annotation annotation : annotations) {
			// Blocks are separated by one empty line, and an empty collection writes nothing.
			if (!first) {
				out.write('\n');
			}

			first = false;
			out.write(".annotation ");
			out.write(AnnotationVisibility.getVisibility(annotation.getVisibility()));
			out.write(' ');
			out.write(annotation.getType());
			out.write('\n');
			EntryListWriter.writeEntries(out, annotation.getElements(), thisClass);
			out.write(".end annotation\n");
		}
	}
}

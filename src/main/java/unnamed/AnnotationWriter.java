package unnamed;

import java.io.IOException;
import java.util.Collection;

public final class AnnotationWriter
{
	/**
	 * Writes each annotation as a block ending in ".end annotation\n". Blocks after the first
	 * start with an extra newline, leaving a blank line between them.
	 */
	public static void writeAnnotations(IndentingWriter out, Collection<? extends AnnotationItem> annotations, String thisClass) throws IOException
	{
		boolean first = true;

		for (AnnotationItem annotation : annotations) {
			if (!first) {
				out.write('\n');
			}

			first = false;
			out.write(".annotation ");
			out.write(VisibilityNames.nameOf(annotation.getVisibility()));
			out.write(' ');
			out.write(annotation.getType());
			out.write('\n');
			EntryListWriter.writeEntries(out, annotation.getElements(), thisClass);
			out.write(".end annotation\n");
		}
	}
}

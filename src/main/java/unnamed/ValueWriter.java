/*
 * Renders one dex encoded value as smali-style text, choosing the format by its dex value-type
 * code. Arrays call writeValue for each element, and subannotations go through EntryListWriter,
 * which calls back here, so nested values share one IndentingWriter and its indent level.
 * thisClass matters only for field, method and enum references.
 */
package unnamed;

import org.jf.dexlib2.iface.value.AnnotationEncodedValue;
import org.jf.dexlib2.iface.value.ArrayEncodedValue;
import org.jf.dexlib2.iface.value.BooleanEncodedValue;
import org.jf.dexlib2.iface.value.ByteEncodedValue;
import org.jf.dexlib2.iface.value.CharEncodedValue;
import org.jf.dexlib2.iface.value.DoubleEncodedValue;
import org.jf.dexlib2.iface.value.EncodedValue;
import org.jf.dexlib2.iface.value.EnumEncodedValue;
import org.jf.dexlib2.iface.value.FieldEncodedValue;
import org.jf.dexlib2.iface.value.FloatEncodedValue;
import org.jf.dexlib2.iface.value.IntEncodedValue;
import org.jf.dexlib2.iface.value.LongEncodedValue;
import org.jf.dexlib2.iface.value.MethodEncodedValue;
import org.jf.dexlib2.iface.value.ShortEncodedValue;
import org.jf.dexlib2.iface.value.StringEncodedValue;
import org.jf.dexlib2.iface.value.TypeEncodedValue;
import org.jf.dexlib2.util.ReferenceUtil;

import java.io.IOException;
import java.util.Collection;

public abstract class ValueWriter
{
	public static void writeValue(IndentingWriter out, EncodedValue value, String thisClass) throws IOException
	{
		// Any value-type code not listed below matches no case and writes nothing.
		switch (value.getValueType())
		{
			// Bytes print as sign, 0x, hex magnitude and the suffix t, so -5 becomes -0x5t; short
			// and long below follow the same pattern with the suffixes s and L.
			case 0x00: {
				byte v = ((ByteEncodedValue)value).getValue();
				if (v < 0) {
					out.write("-0x");
					out.writeHex((long)-v);
					out.write('t');
				}
				else {
					out.write("0x");
					out.writeHex((long)v);
					out.write('t');
				}
			} break;
			case 0x02: {
				short v = ((ShortEncodedValue)value).getValue();
				if (v < 0) {
					out.write("-0x");
					out.writeHex((long)-v);
					out.write('s');
				}
				else {
					out.write("0x");
					out.writeHex((long)v);
					out.write('s');
				}
			} break;
			// Printable ASCII is escaped only for the double quote, apostrophe and backslash;
			// newline, carriage return and tab become their escapes, and any other character is
			// written unchanged, so a gives 'a'.
			case 0x03: {
				int ch = ((CharEncodedValue)value).getValue();
				out.write('\'');
				if (ch < 0x20 || ch >= 0x7f) {
					if (ch <= 0x7f) {
						switch (ch) {
							case '\n': out.write("\\n"); break;
							case '\r': out.write("\\r"); break;
							case '\t': out.write("\\t"); break;
							default: out.write((char)ch); break;
						}
					}
					else {
						out.write((char)ch);
					}
				}
				else {
					if (ch == '"' || ch == '\'' || ch == '\\') {
						out.write('\\');
					}
					out.write((char)ch);
				}
				out.write('\'');
			} break;
			case 0x04: IntegerWriter.writeInteger(out, ((IntEncodedValue)value).getValue()); break;
			case 0x06: {
				long v = ((LongEncodedValue)value).getValue();
				if (v < 0) {
					out.write("-0x");
					out.writeHex(-v);
					out.write('L');
				}
				else {
					out.write("0x");
					out.writeHex(v);
					out.write('L');
				}
			} break;
			// Floats carry an f suffix and doubles carry none, so 1.5 prints as 1.5f for a float
			// and 1.5 for a double.
			case 0x10: out.write(Float.toString(((FloatEncodedValue)value).getValue())); out.write('f'); break;
			case 0x11: out.write(Double.toString(((DoubleEncodedValue)value).getValue())); break;
			case 0x17: {
				StringEncodedValue temp = (StringEncodedValue)value;
				StringLiteralWriter.write(out, temp.getValue());
			} break;
			case 0x18: {
				TypeEncodedValue v = (TypeEncodedValue)value;
				out.write(v.getValue());
			} break;
			case 0x19: {
				FieldEncodedValue v = (FieldEncodedValue)value;
				// The flag is true when the reference's defining class equals thisClass, and it is
				// passed on to ReferenceUtil unchanged.
				boolean isMethodContextLocal = v.getValue().getDefiningClass().equals(thisClass);
				ReferenceUtil.writeFieldDescriptor(out, v.getValue(), isMethodContextLocal);
			} break;
			case 0x1A: {
				MethodEncodedValue v = (MethodEncodedValue)value;
				boolean isMethodContextLocal = v.getValue().getDefiningClass().equals(thisClass);
				ReferenceUtil.writeMethodDescriptor(out, v.getValue(), isMethodContextLocal);
			} break;
			case 0x1B: {
				EnumEncodedValue v = (EnumEncodedValue)value;
				boolean isMethodContextLocal = v.getValue().getDefiningClass().equals(thisClass);
				// An enum is written as .enum followed by the field descriptor of the constant.
				out.write(".enum ");
				ReferenceUtil.writeFieldDescriptor(out, v.getValue(), isMethodContextLocal);
			} break;
			case 0x1C: {
				ArrayEncodedValue val = (ArrayEncodedValue)value;
				Collection<? extends EncodedValue> elements = val.getValue();
				out.write('{');

				// An empty array prints {}; otherwise each element goes on its own line one indent
				// deeper, elements are separated by commas, and } closes on a new line at the
				// outer indent.
				if (elements.size() == 0) {
					out.write('}');
				}
				else {
					out.write('\n');
					out.indent();
					boolean first = true;

					for (EncodedValue element : elements) {
						if (!first) {
							out.write(",\n");
						}

						first = false;
						writeValue(out, element, thisClass);
					}

					out.deindent();
					out.write("\n}");
				}
			} break;
			// Unlike .end annotation in AnnotationWriter, .end subannotation gets no newline; the
			// caller writes whatever follows.
			case 0x1D: {
				AnnotationEncodedValue val = (AnnotationEncodedValue)value;
				out.write(".subannotation ");
				out.write(val.getType());
				out.write('\n');
				EntryListWriter.writeEntries(out, val.getElements(), thisClass);
				out.write(".end subannotation");
			} break;
			case 0x1E: out.write("null"); break;
			case 0x1F: {
				boolean value1 = ((BooleanEncodedValue)value).getValue();

				if (value1) {
					out.write("true");
				}
				else {
					out.write("false");
				}
			} break;
		}
	}
}

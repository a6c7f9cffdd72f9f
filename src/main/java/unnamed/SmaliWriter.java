/*
 * Turns a dex file into smali-style text. toSmali parses the file, then writeClass writes each
 * class's header, annotations and fields and passes each method to writeMethod. writeMethod turns
 * the method's debug items into directive objects, orders them with ORDER and lets each write
 * itself. All output goes through one IndentingWriter, whose indent level is the only state the
 * steps share, so each indent must be matched by a deindent.
 */
package unnamed;

import org.jf.dexlib2.AccessFlags;
import org.jf.dexlib2.Opcodes;
import org.jf.dexlib2.dexbacked.DexBackedDexFile;
import org.jf.dexlib2.iface.Annotation;
import org.jf.dexlib2.iface.ClassDef;
import org.jf.dexlib2.iface.Field;
import org.jf.dexlib2.iface.Method;
import org.jf.dexlib2.iface.MethodImplementation;
import org.jf.dexlib2.iface.debug.LineNumber;
import org.jf.dexlib2.iface.debug.RestartLocal;
import org.jf.dexlib2.iface.debug.SetSourceFile;
import org.jf.dexlib2.iface.debug.StartLocal;
import org.jf.dexlib2.iface.value.EncodedValue;
import org.jf.dexlib2.util.EncodedValueUtils;
import org.jf.dexlib2.util.MethodUtil;
import org.jf.dexlib2.util.ReferenceUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

/**
 * Shows a dex file as smali text through the smali writers: each class with its header and
 * annotations, its fields with their initial values, and its methods with their annotations and
 * the .line, .local, .restart local and .source directives of their debug information in code
 * order. Instructions are not disassembled.
 */
public final class SmaliWriter {
    /**
     * Orders directives by code address, then by each directive's sortOrder at the same address.
     * Collections.sort is stable, so remaining ties keep the debug stream's order.
     */
    private static final Comparator<DebugItem> ORDER = new Comparator<DebugItem>() {
        @Override
        public int compare(DebugItem a, DebugItem b) {
            if (a.codeAddress != b.codeAddress) {
                return a.codeAddress < b.codeAddress ? -1 : 1;
            }
            return Integer.compare(a.sortOrder, b.sortOrder);
        }
    };

    private SmaliWriter() {
    }

    public static String toSmali(File dexFile) throws IOException {
        DexBackedDexFile dex;
        InputStream in = null;
        try {
            in = new BufferedInputStream(FileUtils.openInputStream(dexFile));
            // fromInputStream reads the whole stream into memory, so the finally can close it
            // right after. It is closed when parsing throws as well.
            dex = DexBackedDexFile.fromInputStream(Opcodes.getDefault(), in);
        } finally {
            IoUtil.closeQuietly(in);
        }
        StringWriter text = new StringWriter();
        IndentingWriter out = new IndentingWriter(text);
        boolean first = true;
        for (ClassDef classDef : dex.getClasses()) {
            // Classes are separated by one blank line, with none before the first.
            if (!first) {
                out.write('\n');
            }
            first = false;
            writeClass(out, classDef);
        }
        out.flush();
        return text.toString();
    }

    static void writeClass(IndentingWriter out, ClassDef classDef) throws IOException {
        String type = classDef.getType();
        out.write(".class ");
        // writeFlags adds the trailing space only for non-empty flags, so a class without flags
        // gets ".class " followed directly by its type.
        writeFlags(out, AccessFlags.formatAccessFlagsForClass(classDef.getAccessFlags()));
        out.write(type);
        out.write('\n');
        if (classDef.getSuperclass() != null) {
            out.write(".super ");
            out.write(classDef.getSuperclass());
            out.write('\n');
        }
        if (classDef.getSourceFile() != null) {
            out.write(".source ");
            StringLiteralWriter.write(out, classDef.getSourceFile());
            out.write('\n');
        }
        for (String iface : classDef.getInterfaces()) {
            out.write(".implements ");
            out.write(iface);
            out.write('\n');
        }
        if (!classDef.getAnnotations().isEmpty()) {
            out.write("\n# annotations\n");
            AnnotationWriter.writeAnnotations(out, classDef.getAnnotations(), type);
        }
        for (Field field : classDef.getFields()) {
            out.write("\n.field ");
            writeFlags(out, AccessFlags.formatAccessFlagsForField(field.getAccessFlags()));
            out.write(field.getName());
            out.write(':');
            out.write(field.getType());
            EncodedValue value = field.getInitialValue();
            // A missing value, or one equal to its type's default (such as 0, false or null), is
            // left out, so the line ends at the type.
            if (value != null && !EncodedValueUtils.isDefaultValue(value)) {
                out.write(" = ");
                ValueWriter.writeValue(out, value, type);
            }
            out.write('\n');
            // Only a field with annotations gets an indented annotation block and .end field; the
            // others stay on one line.
            if (!field.getAnnotations().isEmpty()) {
                writeIndented(out, field.getAnnotations(), type);
                out.write(".end field\n");
            }
        }
        for (Method method : classDef.getMethods()) {
            writeMethod(out, method, type);
        }
    }

    private static void writeMethod(IndentingWriter out, Method method, String type) throws IOException {
        out.write("\n.method ");
        writeFlags(out, AccessFlags.formatAccessFlagsForMethod(method.getAccessFlags()));
        // With true the descriptor leaves out the defining class, giving the method's name,
        // parameters and return type only.
        out.write(ReferenceUtil.getMethodDescriptor(method, true));
        out.write('\n');
        MethodImplementation impl = method.getImplementation();
        // This indent puts .registers, annotations and directives one level below .method. The
        // deindent before .end method restores it, and both run whether or not the method has
        // code.
        out.indent();
        if (impl != null) {
            // Written only for methods with an implementation; abstract and native methods have
            // none.
            out.write(".registers ");
            out.writeDecimal(impl.getRegisterCount());
            out.write('\n');
        }
        AnnotationWriter.writeAnnotations(out, method.getAnnotations(), type);
        if (impl != null) {
            // One formatter, built from the total and the parameter register counts, is shared by
            // all local and restart-local directives of this method.
            RegisterFormatter registers = new RegisterFormatter(impl.getRegisterCount(), MethodUtil.getParameterRegisterCount(method));
            List<DebugItem> items = new ArrayList<>();
            // Only line, start-local, restart-local and source-file items become directives; any
            // other kind of debug item is dropped.
            for (org.jf.dexlib2.iface.debug.DebugItem item : impl.getDebugItems()) {
                int address = item.getCodeAddress();
                if (item instanceof LineNumber) {
                    items.add(new LineDirective(address, (LineNumber) item));
                } else if (item instanceof StartLocal) {
                    items.add(new LocalDirective(address, registers, (StartLocal) item));
                } else if (item instanceof RestartLocal) {
                    items.add(new RestartLocalDirective(address, registers, (RestartLocal) item));
                } else if (item instanceof SetSourceFile) {
                    items.add(new SourceDirective(address, (SetSourceFile) item));
                }
            }
            Collections.sort(items, ORDER);
            for (DebugItem item : items) {
                // writeTo tells whether it wrote anything, and the newline follows only then, so a
                // directive that writes nothing leaves no empty line.
                if (item.writeTo(out)) {
                    out.write('\n');
                }
            }
        }
        out.deindent();
        out.write(".end method\n");
    }

    /**
     * Used for field annotations, which sit one level in between the .field line and .end field.
     */
    private static void writeIndented(IndentingWriter out, Set<? extends Annotation> annotations, String type) throws IOException {
        out.indent();
        AnnotationWriter.writeAnnotations(out, annotations, type);
        out.deindent();
    }

    private static void writeFlags(IndentingWriter out, String flags) throws IOException {
        if (flags.length() > 0) {
            out.write(flags);
            out.write(' ');
        }
    }
}

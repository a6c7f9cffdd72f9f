/*
 * Builds dex files for the tests with dexlib2's immutable classes. helloClass gives one class that
 * uses several encoded value kinds, a static field with a value and a method with debug info,
 * matching the smali that SmaliWriterTest expects. plainClass gives a class with a chosen number
 * of fields and native methods. write stores the given classes through DexPool into a file and
 * returns that file.
 */
package unnamed;

import com.google.common.collect.*;

import org.jf.dexlib2.*;
import org.jf.dexlib2.iface.*;
import org.jf.dexlib2.immutable.*;
import org.jf.dexlib2.immutable.debug.*;
import org.jf.dexlib2.immutable.instruction.ImmutableInstruction10x;
import org.jf.dexlib2.immutable.reference.*;
import org.jf.dexlib2.immutable.value.*;
import org.jf.dexlib2.writer.io.FileDataStore;
import org.jf.dexlib2.writer.pool.DexPool;

import java.io.*;
import java.util.*;

/** Dex files for the tests, made with dexlib2. */
final class TestDex {
    /**
     * One instance serves for every nop, since it is immutable.
     */
    private static final ImmutableInstruction10x NOP = new ImmutableInstruction10x(Opcode.NOP);


    private static ImmutableAnnotationElement el(String name, org.jf.dexlib2.iface.value.EncodedValue value) {
        return new ImmutableAnnotationElement(name, value);
    }

    /** One class Lt/Hello; with annotations, a static field with a value and a method with debug info. */
    static ClassDef helloClass() {
        String cls = "Lt/Hello;";
        // Each element uses a different encoded value kind, including a nested array, a method,
        // null and a sub-annotation.
        ImmutableAnnotation ann = new ImmutableAnnotation(AnnotationVisibility.RUNTIME, "Lt/Ann;", ImmutableSet.of(
                el("array", new ImmutableArrayEncodedValue(ImmutableList.of(
                        new ImmutableIntEncodedValue(-5), new ImmutableStringEncodedValue("a\"b"),
                        new ImmutableEnumEncodedValue(new ImmutableFieldReference(cls, "F", "I")),
                        new ImmutableTypeEncodedValue("Ljava/lang/String;")))),
                el("b", new ImmutableByteEncodedValue((byte) -128)),
                el("c", new ImmutableCharEncodedValue('\n')),
                el("l", new ImmutableLongEncodedValue(255L)),
                el("m", new ImmutableMethodEncodedValue(
                        new ImmutableMethodReference("Lt/Other;", "run", ImmutableList.of("I"), "V"))),
                el("n", ImmutableNullEncodedValue.INSTANCE),
                el("sub", new ImmutableAnnotationEncodedValue("Lt/Sub;", ImmutableSet.of(
                        el("z", ImmutableBooleanEncodedValue.TRUE_VALUE))))));
        ImmutableMethodImplementation impl = new ImmutableMethodImplementation(2, ImmutableList.of(
                NOP, NOP, NOP, new ImmutableInstruction10x(Opcode.RETURN_VOID)), null,
                ImmutableList.of(new ImmutableLineNumber(0, 42), new ImmutableStartLocal(1, 0, "x", "I", null),
                        new ImmutableLineNumber(2, 43), new ImmutableRestartLocal(2, 0, "x", "I", null)));
        // Access 0x9 is public static; the int parameter is named "n".
        Method run = new ImmutableMethod(cls, "run", ImmutableList.of(new ImmutableMethodParameter("I", null, "n")), "V",
                0x9, null, null, impl);
        return new ImmutableClassDef(cls, 0x1, "Ljava/lang/Object;", null, "Hello.java", ImmutableSet.of(ann),
                ImmutableList.of(new ImmutableField(cls, "F", "I", 0x9, new ImmutableIntEncodedValue(0x1f), null, null)),
                ImmutableList.of(run));
    }

    /** A class of the given type with the given numbers of instance fields and native methods. */
    static ClassDef plainClass(String type, int fields, int methods) {
        List<ImmutableField> fieldList = new ArrayList<>();
        for (int i = 0; i < fields; i++) {
            // Fields are named f0, f1 and so on, each a public int with no initial value.
            fieldList.add(new ImmutableField(type, "f" + i, "I", 0x1, null, null, null));
        }
        List<ImmutableMethod> methodList = new ArrayList<>();
        for (int i = 0; i < methods; i++) {
            // Access 0x9 | 0x100 is public static native, so the methods take no implementation;
            // they are named m0, m1 and so on.
            methodList.add(new ImmutableMethod(type, "m" + i, null, "V", 0x9 | 0x100, null, null, null));
        }
        return new ImmutableClassDef(type, 0x1, "Ljava/lang/Object;", null, null, null, fieldList, methodList);
    }

    static File write(File file, ClassDef... classes) throws IOException {
        List<ClassDef> list = new ArrayList<>();
        Collections.addAll(list, classes);
        // The classes are written with the opcode set of API 20.
        DexPool.writeTo(new FileDataStore(file), new ImmutableDexFile(Opcodes.forApi(20), list));
        return file;
    }
}

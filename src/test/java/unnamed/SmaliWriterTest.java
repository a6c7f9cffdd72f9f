/*
 * Tests smali output in two ways. The first taps a dex file from TestDex.helloClass in Main and
 * checks parts of the smali shown: class header, annotation values, field value and debug
 * directives. The second writes single directives and an integer to an IndentingWriter and
 * compares the whole text.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import org.jf.dexlib2.immutable.debug.*;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bin.mt.mtza.OpenFromMain;

import java.io.StringWriter;

@RunWith(RobolectricTestRunner.class)
public class SmaliWriterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The message includes the whole text, so a failure shows what was written.
     */
    private static void assertHas(String text, String part) {
        assertTrue(part + " in:\n" + text, text.contains(part));
    }

    @Test
    public void showsADexFileAsSmali() throws Exception {
        // A tap on a dex file in Main's pane shows its smali text.
        TestDex.write(tmp.newFile("classes.dex"), TestDex.helloClass());
        OpenFromMain.tap(OpenFromMain.start(tmp.getRoot()), "classes.dex");
        // The smali shown after the tap is read back as Main's current message.
        String smali = OpenFromMain.message();
        assertHas(smali, ".class public Lt/Hello;\n.super Ljava/lang/Object;\n.source \"Hello.java\"\n");
        assertHas(smali, "\n.annotation runtime Lt/Ann;\n    array = {\n        -0x5,\n        \"a\\\"b\",\n"
                + "        .enum F:I,\n        Ljava/lang/String;\n    }\n    b = -0x80t\n    c = '\\n'\n    l = 0xffL\n"
                + "    m = Lt/Other;->run(I)V\n    n = null\n    sub = .subannotation Lt/Sub;\n        z = true\n"
                + "    .end subannotation\n.end annotation\n");
        assertHas(smali, "\n.field public static F:I = 0x1f\n");
        assertHas(smali, "\n.method public static run(I)V\n    .registers 2\n    .line 42\n    .local v0, \"x\":I\n"
                + "    .line 43\n    .restart local v0    # \"x\":I\n.end method\n");
        // Parameter registers, unsigned line numbers, a bare .source and the smallest int.
        StringWriter text = new StringWriter();
        IndentingWriter out = new IndentingWriter(text);
        // With 3 registers and 1 parameter register, register 2 is the first parameter and prints
        // as p0.
        RegisterFormatter registers = new RegisterFormatter(3, 1);
        // A start-local with no name or type prints only the register.
        new LocalDirective(0, registers, new ImmutableStartLocal(0, 2, null, null, null)).writeTo(out);
        out.write('\n');
        // Line number -1 is printed as unsigned, 4294967295.
        new LineDirective(0, new ImmutableLineNumber(0, -1)).writeTo(out);
        out.write('\n');
        new SourceDirective(0, new ImmutableSetSourceFile(0, "Other.java")).writeTo(out);
        out.write('\n');
        // A null source file prints a bare .source with no quoted name.
        new SourceDirective(0, new ImmutableSetSourceFile(0, null)).writeTo(out);
        out.write('\n');
        // Integer.MIN_VALUE prints as -0x80000000; its magnitude cannot be made positive as an
        // int.
        IntegerWriter.writeInteger(out, Integer.MIN_VALUE);
        out.flush();
        Assert.assertEquals(".local p0\n.line 4294967295\n.source \"Other.java\"\n.source\n-0x80000000", text.toString());
    }
}

/*
 * Builds a minimal 32-bit little-endian ELF file whose "oatdata" symbol points to an OAT header
 * that embeds dex files. Each test writes that file as base.odex, taps it in Main and confirms the
 * question. The first test waits until the second output file is marked, then compares both
 * outputs byte for byte. The second test corrupts a dex size field and expects the "bad dex file"
 * message and no output.
 */
package unnamed;

import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import bin.mt.mtza.Main;
import bin.mt.mtza.OpenFromMain;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

import java.io.*;
import java.nio.*;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class OatExtractTest {

    /** A 32-bit ELF OAT (version 064) whose oatdata symbol leads to the header listing dexFiles. */
    static byte[] oat(byte[]... dexFiles) {
        // The OAT data starts at file offset 512 and the dex files at offset 2048 inside it. The
        // 64 KiB tail leaves room for the dex bytes.
        ByteBuffer b = ByteBuffer.allocate(4096 + 64 * 1024).order(ByteOrder.LITTLE_ENDIAN);
        int oat = 512;
        b.put(new byte[]{0x7f, 'E', 'L', 'F', 1, 1, 1});
        // Section headers start at 52, right after the 52-byte ELF32 header. Each header is 40
        // bytes and there are 4 of them.
        b.putInt(32, 52).putShort(46, (short) 40).putShort(48, (short) 4);
        // Sections: 0 null, 1 .dynsym (link 2), 2 .dynstr, 3 the OAT data at address 0x1000.
        section(b, 52 + 40, 11, 0, 256, 32, 2, 16);
        section(b, 52 + 80, 3, 0, 320, 9, 0, 0);
        section(b, 52 + 120, 1, 0x1000, oat, b.capacity() - oat, 0, 0);
        // Symbol 1, at 256 plus 16 bytes, has name offset 1, value 0x1000 (the OAT section's
        // address) and section index 3. Symbol 0 stays zero.
        b.putInt(256 + 16, 1).putInt(256 + 20, 0x1000).putShort(256 + 30, (short) 3);
        // 321 is the string table offset 320 plus the symbol's name offset 1; byte 320 stays zero
        // as the empty name.
        b.position(321);
        b.put("oatdata".getBytes());
        b.position(oat);
        b.put("oat\n064\0".getBytes());
        // The dex count sits at offset 20 of the OAT header.
        b.putInt(oat + 20, dexFiles.length);
        // Entries start 72 bytes into the header. Each entry holds a name length, the 8-byte
        // "base.apk" and, at +16, the dex offset relative to the OAT start; bytes +12 to +15 stay
        // zero.
        int entry = oat + 72;
        int dex = 2048;
        for (byte[] data : dexFiles) {
            b.putInt(entry, 8);
            b.position(entry + 4);
            b.put("base.apk".getBytes());
            b.putInt(entry + 16, dex);
            b.position(oat + dex);
            b.put(data);
            // Offset 96 of a dex header is class_defs_size, and each entry takes 4 more bytes per
            // class: one class gives 20 + 4 = 24.
            entry += 20 + 4 * ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getInt(96);
            // Rounds the next dex offset up to 4 bytes, e.g. a 701-byte dex moves it by 704.
            dex += (data.length + 3) & ~3;
        }
        return b.array();
    }

    /**
     * Fills the sh_type, sh_addr, sh_offset, sh_size, sh_link and sh_entsize fields of a 40-byte
     * ELF32 section header; the others stay zero.
     */
    private static void section(ByteBuffer b, int at, int type, int address, int offset, int size, int link, int entrySize) {
        b.putInt(at + 4, type).putInt(at + 12, address).putInt(at + 16, offset).putInt(at + 20, size)
                .putInt(at + 24, link).putInt(at + 36, entrySize);
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Main on the folder of odex, a tap on it, OK in the question shown. */
    static Main tapAndExtract(File odex, byte[] data) throws IOException {
        Files.write(odex.toPath(), data);
        Main main = OpenFromMain.start(odex.getParentFile());
        OpenFromMain.tap(main, odex.getName());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return main;
    }

    @Test
    public void extractsTheDexFilesOfATappedOatFile() throws Exception {
        File dir = tmp.newFolder("oat");
        File src = tmp.newFolder("src");
        byte[] one = Files.readAllBytes(TestDex.write(new File(src, "1.dex"), TestDex.helloClass()).toPath());
        byte[] two = Files.readAllBytes(TestDex.write(new File(src, "2.dex"), TestDex.plainClass("Lt/B;", 1, 1)).toPath());
        final Main main = tapAndExtract(new File(dir, "base.odex"), oat(one, two));
        // Extraction runs in the background. The second output being marked shows that both files
        // are written, so they are not read earlier.
        OpenFromMain.waitFor(() -> DexMergeTest.marked(main.leftList, "base2.dex"));
        assertArrayEquals(one, Files.readAllBytes(new File(dir, "base.dex").toPath()));
        assertArrayEquals(two, Files.readAllBytes(new File(dir, "base2.dex").toPath()));
        assertTrue(DexMergeTest.marked(main.leftList, "base.dex") && DexMergeTest.marked(main.leftList, "base2.dex"));
    }

    @Test
    public void aBadOatFileGivesItsMessage() throws Exception {
        File dir = tmp.newFolder("bad");
        byte[] data = oat(Files.readAllBytes(TestDex.write(tmp.newFile("1.dex"), TestDex.plainClass("Lt/B;", 1, 1)).toPath()));
        // The dex file's size field says it runs past the end of the file.
        ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).putInt(512 + 2048 + 32, data.length);
        tapAndExtract(new File(dir, "base.odex"), data);
        // The question that started the job has a message too: wait for the error's.
        OpenFromMain.waitFor(() -> OpenFromMain.message().equals("bad dex file"));
        assertEquals("bad dex file", OpenFromMain.message());
        assertFalse(new File(dir, "base.dex").exists());
    }
}

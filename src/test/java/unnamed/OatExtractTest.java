package unnamed;

import static org.junit.Assert.*;

import bin.mt.mtza.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.*;
import java.nio.*;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class OatExtractTest {

    /** A 32-bit ELF OAT (version 064) whose oatdata symbol leads to the header listing dexFiles. */
    static byte[] oat(byte[]... dexFiles) {
        ByteBuffer b = ByteBuffer.allocate(4096 + 64 * 1024).order(ByteOrder.LITTLE_ENDIAN);
        int oat = 512;
        b.put(new byte[]{0x7f, 'E', 'L', 'F', 1, 1, 1});
        b.putInt(32, 52).putShort(46, (short) 40).putShort(48, (short) 4);
        // Sections: 0 null, 1 .dynsym (link 2), 2 .dynstr, 3 the OAT data at address 0x1000.
        section(b, 52 + 40, 11, 0, 256, 32, 2, 16);
        section(b, 52 + 80, 3, 0, 320, 9, 0, 0);
        section(b, 52 + 120, 1, 0x1000, oat, b.capacity() - oat, 0, 0);
        b.putInt(256 + 16, 1).putInt(256 + 20, 0x1000).putShort(256 + 30, (short) 3);
        b.position(321);
        b.put("oatdata".getBytes());
        b.position(oat);
        b.put("oat\n064\0".getBytes());
        b.putInt(oat + 20, dexFiles.length);
        int entry = oat + 72;
        int dex = 2048;
        for (byte[] data : dexFiles) {
            b.putInt(entry, 8);
            b.position(entry + 4);
            b.put("base.apk".getBytes());
            b.putInt(entry + 16, dex);
            b.position(oat + dex);
            b.put(data);
            entry += 20 + 4 * ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getInt(96);
            dex += (data.length + 3) & ~3;
        }
        return b.array();
    }

    private static void section(ByteBuffer b, int at, int type, int address, int offset, int size, int link, int entrySize) {
        b.putInt(at + 4, type).putInt(at + 12, address).putInt(at + 16, offset).putInt(at + 20, size)
                .putInt(at + 24, link).putInt(at + 36, entrySize);
    }

    @Test
    public void extractsTheDexFilesOfATappedOatFile() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        File dir = DexMergeTest.folder(main, "oat");
        File tmp = DexMergeTest.folder(main, "oat-src");
        byte[] one = Files.readAllBytes(TestDex.write(new File(tmp, "1.dex"), TestDex.helloClass()).toPath());
        byte[] two = Files.readAllBytes(TestDex.write(new File(tmp, "2.dex"), TestDex.plainClass("Lt/B;", 1, 1)).toPath());
        File odex = new File(dir, "base.odex");
        try (FileOutputStream out = new FileOutputStream(odex)) {
            out.write(oat(one, two));
        }
        final TestPane pane = new TestPane(main, dir);
        new OatFileListener(pane, odex).onClick(null, -1);
        DexMergeTest.await(() -> pane.navigations > 0);
        assertArrayEquals(one, Files.readAllBytes(new File(dir, "base.dex").toPath()));
        assertArrayEquals(two, Files.readAllBytes(new File(dir, "base2.dex").toPath()));
        assertTrue(pane.marked.contains("base.dex") && pane.marked.contains("base2.dex"));
    }

    @Test
    public void aBadOatFileGivesItsMessage() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        File dir = DexMergeTest.folder(main, "bad");
        File odex = new File(dir, "base.odex");
        byte[] dex = Files.readAllBytes(TestDex.write(new File(dir, "1.dex"), TestDex.plainClass("Lt/B;", 1, 1)).toPath());
        byte[] data = oat(dex);
        // The dex file's size field says it runs past the end of the file.
        ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).putInt(512 + 2048 + 32, data.length);
        try (FileOutputStream out = new FileOutputStream(odex)) {
            out.write(data);
        }
        final TestPane pane = new TestPane(main, dir);
        new OatFileListener(pane, odex).onClick(null, -1);
        DexMergeTest.await(() -> DexMergeTest.message().length() > 0);
        assertEquals("bad dex file", DexMergeTest.message());
        assertFalse(new File(dir, "base.dex").exists());
        assertEquals(0, pane.marked.size());
    }
}

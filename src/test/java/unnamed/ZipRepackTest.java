package unnamed;

import android.support.v7.app.AlertDialog;
import static org.junit.Assert.*;

import bin.mt.mtza.Main;
import bin.mt.mtza.OpenFromMain;
import bin.mt.mtza.R;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.util.*;
import java.util.zip.*;

@RunWith(RobolectricTestRunner.class)
public class ZipRepackTest {

    @Test
    public void repacksSortedWithoutFoldersAndMethodsByName() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        File dir = OpenFromMain.folder(main, "repack");
        File zip = new File(dir, "a.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("res/"));
            out.putNextEntry(new ZipEntry("res/b.png"));
            out.write(new byte[3000]);
            ZipEntry stored = new ZipEntry("Z.txt");
            stored.setMethod(ZipEntry.STORED);
            stored.setSize(5);
            stored.setCrc(0x3610a686L);
            out.putNextEntry(stored);
            out.write("hello".getBytes());
            out.putNextEntry(new ZipEntry("a.txt"));
            out.write("text".getBytes());
        }
        main = OpenFromMain.start(dir);
        OpenFromMain.act(main.leftList, "a.zip", R.string.str002e);
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(-1).performClick();
        OpenFromMain.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Archive optimized", ShadowToast.getTextOfLatestToast());
        assertEquals(1, dir.list().length);
        List<String> names = new ArrayList<>();
        try (ZipFile in = ZipFile.builder().setFile(zip).get()) {
            for (ZipArchiveEntry e : Collections.list(in.getEntriesInPhysicalOrder())) {
                names.add(e.getName());
                if (e.getMethod() == ZipEntry.STORED) {
                    assertEquals(0, e.getDataOffset() % 4);
                }
            }
            assertEquals(Arrays.asList("a.txt", "res/b.png", "Z.txt"), names);
            assertEquals(ZipEntry.STORED, in.getEntry("res/b.png").getMethod());
            assertEquals(ZipEntry.DEFLATED, in.getEntry("Z.txt").getMethod());
            assertEquals(3000, IoUtil.readAll(in.getInputStream(in.getEntry("res/b.png"))).length);
            assertEquals("hello", new String(IoUtil.readAll(in.getInputStream(in.getEntry("Z.txt")))));
        }
    }
}

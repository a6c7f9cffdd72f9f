package unnamed;

import static org.junit.Assert.*;

import bin.mt.mtza.App;
import bin.mt.mtza.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.util.zip.*;

@RunWith(RobolectricTestRunner.class)
public class ArchivePaneTest {

    File dir;

    Main start(File... files) throws Exception {
        App.preferences.edit().putString("home_path_left", dir.getPath()).putString("home_path_right", dir.getPath()).commit();
        return Robolectric.buildActivity(Main.class).setup().get();
    }

    static void zip(File file, String... namesAndTexts) throws IOException {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                ZipEntry e = new ZipEntry(namesAndTexts[i]);
                e.setTime(1600000000000L);
                out.putNextEntry(e);
                out.write(namesAndTexts[i + 1].getBytes());
            }
        }
    }

    static int row(BaseFileList<?> pane, String name) {
        for (int i = 0; i < pane.entries.length; i++) {
            if (pane.entries[i].name.equals(name)) {
                return i;
            }
        }
        throw new AssertionError(name);
    }

    static String names(BaseFileList<?> pane) {
        StringBuilder sb = new StringBuilder();
        for (ListEntry e : pane.entries) {
            sb.append(e.name).append(',');
        }
        return sb.toString();
    }

    ArchiveBrowser open(Main main, String name) {
        BaseFileList<?> left = main.leftList;
        left.onItemClick(null, null, row(left, name), 0);
        ShadowLooper.idleMainLooper();
        return (ArchiveBrowser) main.leftList;
    }

    @Test
    public void browse() throws Exception {
        dir = java.nio.file.Files.createTempDirectory("arc").toFile();
        zip(new File(dir, "a.zip"), "res/x/b.txt", "bb", "c.txt", "ccc", "d/", "");
        Main main = start();
        BaseFileList<?> folder = main.leftList;
        ArchiveBrowser zip = open(main, "a.zip");
        assertEquals("..,d,res,c.txt,", names(zip));
        assertEquals("a.zip/", main.getTitle().toString());
        zip.onItemClick(null, null, row(zip, "res"), 0);
        assertEquals("..,x,", names(zip));
        zip.onItemClick(null, null, row(zip, ".."), 0);
        zip.onItemClick(null, null, row(zip, ".."), 0);
        ShadowLooper.idleMainLooper();
        assertSame(folder, main.leftList);
    }
}

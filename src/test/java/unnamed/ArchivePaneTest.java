/*
 * Drives the app's main activity under Robolectric to check how a pane browses ZIP and RAR
 * archives: listing, properties dialogs, opening and extracting entries, surviving a restart, and
 * rewriting archives after edits. Each test builds its archives on disk with zip or rar, sets dir
 * (and optionally right or the mount table), then calls start, which stores the home paths and the
 * su stub in preferences before the activity is built. Helpers turn dialogs and panes into strings
 * that the tests compare, polling with waitFor where the app works in the background. The @After
 * method resets static settings that tests change, so none leaks into the next test.
 */
package unnamed;

import static bin.mt.mtza.OpenFromMain.act;
import static bin.mt.mtza.OpenFromMain.find;
import static bin.mt.mtza.OpenFromMain.message;
import static bin.mt.mtza.OpenFromMain.names;
import static bin.mt.mtza.OpenFromMain.pick;
import static bin.mt.mtza.OpenFromMain.press;
import static bin.mt.mtza.OpenFromMain.row;
import static bin.mt.mtza.OpenFromMain.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.Intent;
import android.view.*;
import android.widget.*;

import bin.mt.mtza.*;

import org.apache.commons.compress.archivers.zip.*;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.*;
import java.nio.*;
import java.nio.file.Files;
import java.util.*;
import java.util.zip.*;

@RunWith(RobolectricTestRunner.class)
public class ArchivePaneTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Folder both panes open in; each test must set it before start or open.
     */
    File dir;
    /**
     * Home folder of the right pane; when null, start gives the right pane dir as well.
     */
    File right;
    /**
     * Captured when the test instance is built, before any test replaces MountTable.mountsFile, so
     * restoreMounts can put it back.
     */
    final String mounts = MountTable.mountsFile;

    @After
    public void restoreMounts() {
        // Robolectric runs every test in one JVM, so these statics would otherwise carry one
        // test's mount table, sort choice or active pane into the next.
        MountTable.mountsFile = mounts;
        AppConfig.fileCmpSortLeft = 0;
        Main.leftActive = true;
    }

    Main start() throws Exception {
        // The su command runs the stub script with sh and passes the mount table path only when a
        // test has replaced it; commit makes both settings visible before Main reads them during
        // setup.
        App.preferences.edit().putString("su_command", "sh " + new File("stubs/su").getAbsolutePath() + (MountTable.mountsFile.equals(mounts) ? "" : " " + MountTable.mountsFile)).commit();
        App.preferences.edit().putString("home_path_left", dir.getPath()).putString("home_path_right", (right != null ? right : dir).getPath()).commit();
        return Robolectric.buildActivity(Main.class).setup().get();
    }

    /**
     * Arguments alternate name, text; an odd count makes namesAndTexts[i + 1] throw. A name ending
     * in "/" with empty text makes a directory entry, as in "d/", "".
     */
    static void zip(File file, String... namesAndTexts) throws IOException {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                ZipEntry e = new ZipEntry(namesAndTexts[i]);
                // A fixed timestamp lets browse compare dateText and the rewrite test check that
                // times survive.
                e.setTime(1600000000000L);
                out.putNextEntry(e);
                out.write(namesAndTexts[i + 1].getBytes());
            }
        }
    }

    /** The texts the latest dialog shows, one a line. */
    static String shown() {
        StringBuilder sb = new StringBuilder();
        texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), sb);
        return sb.toString();
    }

    /**
     * Walks the view tree depth first; an invisible or gone view is skipped with its whole
     * subtree, and every visible TextView, including buttons and edit fields, adds its text and a
     * newline.
     */
    static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    static Intent started(Main main) throws Exception {
        // The activity may be started from background work, so this polls until one is queued and
        // then takes it, leaving the queue empty for the next call.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    static String read(String path) throws IOException {
        return new String(Files.readAllBytes(new File(path).toPath()));
    }

    /** The rows the pane's list view shows: their count, then the names, marked ones with "*". */
    static String rows(BaseFileList<?> pane) {
        // The count comes from the list view and the names from pane.entries, so the string also
        // catches the two disagreeing; for example "3:..,res,e.txt*," is three rows with e.txt
        // marked.
        StringBuilder sb = new StringBuilder().append(pane.listView.getCount()).append(':');
        for (ListEntry e : pane.entries) {
            sb.append(e.name).append(e.highlighted ? "*," : ",");
        }
        return sb.toString();
    }

    static void awaitRows(BaseFileList<?> pane, String expected) throws Exception {
        // The assertion after the wait reports both strings when they differ.
        waitFor(() -> rows(pane).equals(expected));
        assertEquals(expected, rows(pane));
    }

    ArchiveBrowser open(Main main, String name) {
        BaseFileList<?> left = main.leftList;
        // Taps the named row of the left pane; the archive pane replaces leftList only once the
        // main looper has run its queued work, hence the idle before the cast.
        left.onItemClick(null, null, row(left, name), 0);
        ShadowLooper.idleMainLooper();
        return (ArchiveBrowser) main.leftList;
    }

    /** A RAR 4 archive of stored files (a name ending in "/" is a folder). */
    static void rar(File file, String... namesAndTexts) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Writes a fixed 7-byte header, then a 6-zero-byte block, one block per entry followed by
        // that entry's raw data, and a closing block with an empty body.
        out.write(new byte[]{0x52, 0x61, 0x72, 0x21, 0x1a, 0x07, 0x00});
        block(out, 0x73, 0, new byte[6]);
        for (int i = 0; i < namesAndTexts.length; i += 2) {
            // Entry names use backslashes; a trailing one marks a folder and is stripped, so "d/"
            // becomes folder "d" and "d/e.txt" becomes "d\e.txt".
            String name = namesAndTexts[i].replace('/', '\\');
            byte[] data = namesAndTexts[i + 1].getBytes();
            boolean folder = name.endsWith("\\");
            name = folder ? name.substring(0, name.length() - 1) : name;
            CRC32 crc = new CRC32();
            crc.update(data);
            // The buffer holds the 25 fixed header bytes, the name and the data, but only the
            // first 25 + name length bytes go into the block; the data is written after it, and
            // the CRC32 of the data is stored in the header.
            ByteBuffer b = ByteBuffer.allocate(25 + name.length() + data.length).order(ByteOrder.LITTLE_ENDIAN);
            // The data length is written twice; folders get different attribute and block flag
            // values from files.
            b.putInt(data.length).putInt(data.length).put((byte) 0).putInt((int) crc.getValue()).putInt(0x51212000)
                    .put((byte) 20).put((byte) 0x30).putShort((short) name.length()).putInt(folder ? 0x10 : 0x20)
                    .put(name.getBytes()).put(data);
            block(out, 0x74, folder ? 0x80e0 : 0x8000, Arrays.copyOf(b.array(), 25 + name.length()));
            out.write(data);
        }
        block(out, 0x7b, 0x4000, new byte[0]);
        Files.write(file.toPath(), out.toByteArray());
    }

    static void block(ByteArrayOutputStream out, int type, int flags, byte[] rest) {
        // The body is type (1 byte), flags (2), size (2) and rest; the size field counts the 2 CRC
        // bytes as well, so a 6-byte rest gives 7 + 6 = 13.
        ByteBuffer b = ByteBuffer.allocate(5 + rest.length).order(ByteOrder.LITTLE_ENDIAN);
        b.put((byte) type).putShort((short) flags).putShort((short) (7 + rest.length)).put(rest);
        CRC32 crc = new CRC32();
        // The block CRC32 covers the body only; its low 16 bits are written first, low byte then
        // high byte, since write(int) keeps the low 8 bits of its argument.
        crc.update(b.array());
        out.write((int) crc.getValue());
        out.write((int) crc.getValue() >> 8);
        out.write(b.array(), 0, b.array().length);
    }

    @Test
    public void rarPageBrowsesAndABrokenOneSaysSo() throws Exception {
        dir = tmp.getRoot();
        rar(new File(dir, "r.rar"), "d/", "", "d/e.txt", "eee", "f.txt", "ff");
        Files.write(new File(dir, "bad.rar").toPath(), "not a rar".getBytes());
        Main main = start();
        BaseFileList<?> folder = main.leftList;
        // A file that fails to open leaves the folder pane in place, shows a message and is not
        // added to ArchiveFolderPage.openPaths.
        folder.onItemClick(null, null, row(folder, "bad.rar"), 0);
        assertSame(folder, main.leftList);
        assertEquals(main.getString(R.string.str01cc), message());
        assertFalse(ArchiveFolderPage.openPaths.contains(new File(dir, "bad.rar").getPath()));
        folder.onItemClick(null, null, row(folder, "r.rar"), 0);
        ArchiveFolderPage rar = (ArchiveFolderPage) main.leftList;
        // Folders list before files, after the ".." row.
        assertEquals(".. d f.txt", names(rar));
        // Properties: a folder's file and folder counts, a file's CRC.
        act(rar, "d", R.string.str0195);
        assertTrue(shown(), shown().contains("Files\n1\nFolders\n0\n"));
        act(rar, "f.txt", R.string.str0195);
        assertTrue(shown(), shown().contains("\nD6AF1AB3\n") && !shown().contains("Files"));
        // Row 2 is f.txt, whose content "ff" is 2 bytes.
        assertEquals(2, rar.entries[2].size);
        // Row 1 at the root is folder d; inside it row 1 is e.txt, which brings up the open-with
        // choice.
        rar.onItemClick(null, null, 1, 0);
        assertEquals(".. e.txt", names(rar));
        assertEquals("r.rar/d/", main.getTitle().toString());
        rar.onItemClick(null, null, 1, 0);
        pick(main.getString(R.string.str0193));
        Intent view = started(main).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("eee", read(view.getData().getPath()));
        rar.onItemClick(null, null, 0, 0);
        // Back at the root, a long press on row 1 (folder d) extracts it; with right unset the
        // other pane's folder is dir, so the file lands at dir/d/e.txt.
        rar.onItemLongClick(null, null, 1, 0);
        pick("Extract ->");
        waitFor(() -> new File(dir, "d/e.txt").exists());
        assertEquals("eee", read(dir + "/d/e.txt"));
        rar.onItemClick(null, null, 0, 0);
        assertSame(folder, main.leftList);
    }

    @Test
    public void panesSurviveARestartAndReloadReadsTheChangedArchive() throws Exception {
        dir = tmp.getRoot();
        File zip = new File(dir, "a.zip");
        zip(zip, "res/b.txt", "bb");
        rar(new File(dir, "r.rar"), "f.txt", "ff");
        App.preferences.edit().putString("home_path_left", dir.getPath()).putString("home_path_right", dir.getPath()).commit();
        // Built without start so the controller stays at hand for recreate; only the home paths
        // are set here.
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        Main main = controller.get();
        // Row 1 inside a.zip is folder res, so the left pane is at a.zip/res/ before the restart.
        open(main, "a.zip").onItemClick(null, null, 1, 0);
        main.rightList.onItemClick(null, null, row(main.rightList, "r.rar"), 0);
        main = controller.recreate().get();
        ArchiveBrowser browser = (ArchiveBrowser) main.leftList;
        assertEquals("a.zip/res/", browser.getDisplayName());
        assertEquals(".. b.txt", names(browser));
        assertEquals(".. f.txt", names(main.rightList));
        zip(zip, "res/b.txt", "bb", "res/c.txt", "c");
        // The refresh menu item acts on the active pane, chosen by this static flag;
        // entries.length 3 counts "..", b.txt and c.txt.
        Main.leftActive = true;
        shadowOf(main).clickMenuItem(R.string.str0196);
        waitFor(() -> browser.entries.length == 3);
        assertEquals(".. b.txt c.txt", names(browser));
        rar(new File(dir, "r.rar"), "f.txt", "ff", "g.txt", "g");
        Main.leftActive = false;
        shadowOf(main).clickMenuItem(R.string.str0196);
        BaseFileList<?> rar = main.rightList;
        waitFor(() -> rar.entries.length == 3);
        assertEquals(".. f.txt g.txt", names(rar));
        // The first ".." leaves res for the archive root, the second leaves the archive for the
        // folder.
        browser.onItemClick(null, null, 0, 0);
        browser.onItemClick(null, null, 0, 0);
        assertEquals(dir.getPath(), main.leftList.getFolderPath());
    }

    @Test
    public void tappedEntriesOpenInTheImageViewerOrTheChosenOne() throws Exception {
        dir = tmp.getRoot();
        zip(new File(dir, "a.zip"), "p.png", "png", "q.png", "qq", "t.txt", "text");
        Main main = start();
        ArchiveBrowser zip = open(main, "a.zip");
        zip.onItemClick(null, null, row(zip, "q.png"), 0);
        Intent image = started(main);
        // Images open in PhotoViewer with the paths of the folder's images; q.png is second after
        // p.png, hence position 1 and path index 1.
        assertEquals(PhotoViewer.class.getName(), image.getComponent().getClassName());
        assertEquals(1, image.getIntExtra("position", -1));
        assertEquals("qq", read(image.getStringArrayListExtra("path").get(1)));
        zip.onItemClick(null, null, row(zip, "t.txt"), 0);
        pick(main.getString(R.string.str0193));
        Intent chooser = started(main);
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", view.getType());
        assertEquals("text", read(view.getData().getPath()));
        File extracted = new File(view.getData().getPath());
        Files.write(extracted.toPath(), "edited".getBytes());
        // Pushing the modified time 5 seconds forward makes the extracted copy newer, so the
        // pane's onResume writes it back into a.zip.
        extracted.setLastModified(extracted.lastModified() + 5000);
        zip.onResume();
        // The rewritten entry is expected first in the archive.
        waitFor(() -> entries(new File(dir, "a.zip")).startsWith("t.txt"));
        try (ZipReader reader = new ZipReader(new File(dir, "a.zip"))) {
            ArchiveZipEntry written = reader.entries().nextElement();
            assertEquals("edited", new String(IoUtil.readAll(reader.getInputStream(written))));
            // ZIP entry times have 2-second resolution, so both times are compared in 2-second
            // units.
            assertEquals(extracted.lastModified() / 2000, written.entry.getTime() / 2000);
        }
        // Chosen from the entry menu rather than tapped, an image goes to the chooser instead of
        // PhotoViewer.
        act(zip, "p.png", R.string.str0193);
        view = started(main).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("png", read(view.getData().getPath()));
    }

    @Test
    public void propertiesCountAFolderAndGiveAFilesCrc() throws Exception {
        dir = tmp.getRoot();
        // resources.txt shares the "res" prefix but must not count under res, which holds two
        // files (a.png, b.txt) and one folder (raw).
        zip(new File(dir, "a.zip"), "res/a.png", "aaa", "res/raw/", "", "res/b.txt", "bb", "resources.txt", "c");
        Main main = start();
        ArchiveBrowser zip = open(main, "a.zip");
        act(zip, "res", R.string.str0195);
        String folder = shown();
        // Here the figure in parentheses equals the summed content lengths: 3 + 0 + 2 = 5 for res,
        // and 1 for "c".
        assertTrue(folder, folder.contains("(5)\n"));
        assertTrue(folder, folder.contains("Files\n2\nFolders\n1\n"));
        act(zip, "resources.txt", R.string.str0195);
        String file = shown();
        assertTrue(file, file.contains("(1)\n"));
        assertTrue(file, file.contains("\n" + "6B9DF6F" + "\n"));
    }

    @Test
    public void extractWritesIntoTheOtherPanesFolderAfterItsRemount() throws Exception {
        dir = tmp.getRoot();
        right = new File(dir, "out");
        right.mkdir();
        zip(new File(dir, "a.zip"), "res/x/b.txt", "bb", "c.txt", "ccc");
        File table = new File(dir, "mounts");
        // Lists the right pane's folder as mounted ro; the extract must first confirm a remount,
        // which the su stub writes back to this file as rw.
        Files.write(table.toPath(), ("/dev/x " + right + " ext4 ro 0 0\n").getBytes());
        MountTable.mountsFile = table.getPath();
        Main main = start();
        ArchiveBrowser zip = open(main, "a.zip");
        act(zip, "res", R.string.str018b);
        assertEquals(main.getString(R.string.str00df), message());
        // -1 is DialogInterface.BUTTON_POSITIVE; -2 and -3 below are the negative and neutral
        // buttons.
        press(-1);
        waitFor(() -> names(main.rightList).contains("res"));
        assertEquals("bb", read(right + "/res/x/b.txt"));
        // The extracted folder is marked in the target pane.
        assertTrue(main.rightList.entries[row(main.rightList, "res")].highlighted);
        assertTrue(read(table.getPath()).contains(" rw "));
    }

    @Test
    public void deleteRenameNewPasteAndAddRewriteTheArchives() throws Exception {
        dir = tmp.getRoot();
        File a = new File(dir, "a.zip");
        // Entries get an extra field and a fixed time so the final check can tell, through the "+"
        // mark, which entries kept both through every rewrite.
        try (ZipArchiveOutputStream out = new ZipArchiveOutputStream(a)) {
            for (String name : new String[]{"res/b.txt", "c.txt", "d.txt"}) {
                ZipArchiveEntry e = new ZipArchiveEntry(name);
                e.setTime(1600000000000L);
                e.addExtraField(new ZipExtraField());
                out.putArchiveEntry(e);
                out.write(name.getBytes());
                out.closeArchiveEntry();
            }
        }
        zip(new File(dir, "b.zip"), "x", "x");
        Files.write(new File(dir, "p.txt").toPath(), "pasted".getBytes());
        Main main = start();
        // The right pane opens b.zip, which later receives the copies.
        main.rightList.onItemClick(null, null, row(main.rightList, "b.zip"), 0);
        ArchiveBrowser zip = open(main, "a.zip");
        act(zip, "d.txt", R.string.str0184);
        awaitRows(zip, "3:..,res,c.txt,");
        // Renaming c.txt to e.txt marks the renamed row; renaming it onto the folder name "res" or
        // to a name with a backslash is refused with a toast.
        act(zip, "c.txt", R.string.str019a);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText("e.txt");
        press(-1);
        awaitRows(zip, "3:..,res,e.txt*,");
        act(zip, "e.txt", R.string.str019a);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText("res");
        press(-1);
        assertEquals(main.getString(R.string.str00d0), ShadowToast.getTextOfLatestToast());
        act(zip, "e.txt", R.string.str019a);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText("x\\y.png");
        press(-1);
        assertEquals(main.getString(R.string.str00d8), ShadowToast.getTextOfLatestToast());
        Main.leftActive = true;
        // Creates an empty entry "n" through the dialog's -2 button.
        shadowOf(main).clickMenuItem(R.string.str019e);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.id006f)).setText("n");
        press(-2);
        awaitRows(zip, "4:..,res,e.txt,n*,");
        zip.clipboard.items.add(new File(dir, "p.txt").getPath());
        shadowOf(main).clickMenuItem(R.string.str026a);
        waitFor(() -> names(zip).equals(".. res e.txt n p.txt"));
        // Copies folder res from a.zip into the archive open in the right pane; this menu item
        // then returns the left pane to its folder, from which p.txt is copied too.
        act(zip, "res", R.string.str017a);
        awaitRows(main.rightList, "3:..,res*,x,");
        shadowOf(main).clickMenuItem(R.string.str017d);
        act(main.leftList, "p.txt", R.string.str017a);
        waitFor(() -> names(main.rightList).equals(".. res p.txt x"));
        String all = "";
        for (File f : new File[]{a, new File(dir, "b.zip")}) {
            try (ZipReader reader = new ZipReader(f)) {
                for (ArchiveZipEntry e : Collections.list(reader.entries())) {
                    all += e.getName() + "=" + new String(IoUtil.readAll(reader.getInputStream(e))) + (e.entry.getExtraField(new ZipExtraField().getHeaderId()) instanceof ZipExtraField && e.entry.getTime() == 1600000000000L ? "+," : ",");
                }
            }
        }
        // a.zip entries come first, then b.zip's; entries added from outside (n, p.txt) and those
        // made by zip() lack the extra field, so they carry no "+".
        assertEquals("res/b.txt=res/b.txt+,e.txt=c.txt+,n=,p.txt=pasted,res/b.txt=res/b.txt+,x=x,p.txt=pasted,", all);
    }

    @Test
    public void selectAllTipsUntilTurnedOffAndSortOrdersBySize() throws Exception {
        dir = tmp.getRoot();
        zip(new File(dir, "a.zip"), "a.txt", "x", "b.txt", "yyy");
        Main main = start();
        ArchiveBrowser zip = open(main, "a.zip");
        Main.leftActive = true;
        // Repeated select-all keeps both files selected without counting ".."; the tip shows until
        // its -3 button turns it off, after which another select-all opens no dialog.
        for (int i = 0; i < 5; i++) {
            shadowOf(main).clickMenuItem(R.string.str0272);
        }
        assertEquals(2, zip.selectedCount);
        assertEquals(main.getString(R.string.str020c), message());
        press(-3);
        int shown = ShadowDialog.getShownDialogs().size();
        shadowOf(main).clickMenuItem(R.string.str0272);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        zip.clearSelection();
        shadowOf(main).clickMenuItem(R.string.str01a2);
        ShadowDialog.getLatestDialog().findViewById(R.id.id0101).performClick();
        press(-1);
        // The chosen size sort puts b.txt (3 bytes) ahead of a.txt (1 byte).
        waitFor(() -> names(zip).equals(".. b.txt a.txt"));
    }

    /**
     * Entry names in the reader's order, each followed by a comma, so callers can test with
     * startsWith.
     */
    static String entries(File zip) throws IOException {
        StringBuilder sb = new StringBuilder();
        try (ZipReader reader = new ZipReader(zip)) {
            for (ArchiveZipEntry e : Collections.list(reader.entries())) {
                sb.append(e.getName()).append(',');
            }
        }
        return sb.toString();
    }

    @Test
    public void browse() throws Exception {
        dir = tmp.getRoot();
        zip(new File(dir, "a.zip"), "res/x/b.txt", "bb", "c.txt", "ccc", "d/", "");
        Main main = start();
        BaseFileList<?> folder = main.leftList;
        ArchiveBrowser zip = open(main, "a.zip");
        assertEquals(".. d res c.txt", names(zip));
        assertEquals("a.zip/", main.getTitle().toString());
        shadowOf(main).clickMenuItem(R.id.menu_shortcut);
        // The pinned shortcut is labelled with the archive name, and its intent reopens the
        // archive in a fresh activity.
        ShortcutInfo shortcut = main.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0);
        assertEquals("a.zip", shortcut.getShortLabel());
        assertTrue(Robolectric.buildActivity(Main.class, shortcut.getIntent()).setup().get().activeList() instanceof ArchiveBrowser);
        zip.onItemClick(null, null, row(zip, "res"), 0);
        assertEquals(".. x", names(zip));
        zip.onItemClick(null, null, row(zip, ".."), 0);
        // Row 3 at the root is c.txt, with 3 bytes and the fixed time zip() sets.
        assertEquals(3, zip.entries[3].size);
        assertEquals(TimeUtils.format(1600000000000L), zip.entries[3].dateText);
        new File(dir, "new.txt").createNewFile();
        // Leaving the archive returns the original folder pane, which shows the file made while
        // the archive was open.
        shadowOf(main).clickMenuItem(R.string.str017d);
        assertSame(folder, main.leftList);
        assertTrue(names(folder).contains("new.txt"));
    }
}

/*
 * Exercises copy, move, link, delete, rename, backup restore, properties and permission changes
 * from Main's long-press file menu. The before-method fills folder l with a file and a small tree
 * and stores l and r as the left and right home paths, so start() opens Main with the left pane
 * acting on r as the target. texts flattens a view tree into text, and showing joins the text of
 * every dialog still open. showing is empty once all dialogs, progress included, have closed, and
 * tests poll it with waitFor before they check files. The root tests point MountTable at a private
 * mounts file and set su_command to a shell script under stubs, then restore MountTable in
 * finally.
 */
package unnamed;

import static bin.mt.mtza.OpenFromMain.act;
import static bin.mt.mtza.OpenFromMain.dialog;
import static bin.mt.mtza.OpenFromMain.find;
import static bin.mt.mtza.OpenFromMain.pick;
import static bin.mt.mtza.OpenFromMain.press;
import static bin.mt.mtza.OpenFromMain.row;
import static bin.mt.mtza.OpenFromMain.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFileAttributes;
import java.nio.file.attribute.PosixFilePermissions;

import bin.mt.mtza.App;
import bin.mt.mtza.Main;
import bin.mt.mtza.R;

/**
 * Local file operations from Main's file menu (long press), the left pane acting on the right
 * pane's folder, and the root-shell operations through the su stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FileOperationsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Left home folder, holding a.txt ("new"), d/x.txt, d/y.txt and the empty folder d/e.
     */
    private File l;
    /**
     * Right home folder, empty unless a test adds files; one test replaces it with a folder under
     * /dev/shm.
     */
    private File r;
    private Main main;
    private BaseFileList<FileEntry> left;

    @Before
    public void folders() throws Exception {
        l = tmp.newFolder("l");
        r = tmp.newFolder("r");
        // The sizes matter: x.txt has 2 bytes and y.txt 5, so folder d totals 7 bytes in the
        // properties test.
        write(new File(l, "a.txt"), "new");
        new File(l, "d/e").mkdirs();
        write(new File(l, "d/x.txt"), "xx");
        write(new File(l, "d/y.txt"), "yyyyy");
        // commit writes synchronously, so the home paths are stored before start() builds Main.
        App.preferences.edit().putString("home_path_left", l.getPath()).putString("home_path_right", r.getPath()).commit();
    }

    @SuppressWarnings("unchecked")
    private void start() {
        // The static flag chooses the active pane, and setting it before Main is built makes the
        // left pane the source of each menu action.
        Main.leftActive = true;
        main = Robolectric.buildActivity(Main.class).setup().get();
        left = main.leftList;
    }

    private static void write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** The first view of the type in the dialog shown. */
    private static <V extends View> V view(Class<V> type) {
        return find(dialog().getWindow().getDecorView(), type);
    }

    private static String texts(View v) {
        // Each TextView adds its text and a newline, and groups add their children depth-first, so
        // a whole dialog becomes one searchable string.
        StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "\n" : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    private void selectAll() {
        shadowOf(main).clickMenuItem(R.string.str0272);
        // Idling lets a dialog raised by the menu click be shown before the check below.
        ShadowLooper.idleMainLooper();
        if (dialog() != null) {
            dialog().dismiss(); // the tip about selection mode
        }
    }

    /** The texts of the dialogs showing; empty once every dialog (progress too) is closed. */
    private static String showing() {
        StringBuilder sb = new StringBuilder();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Closed dialogs stay in the shown list, so only those still showing contribute text.
            sb.append(d.isShowing() ? texts(d.getWindow().getDecorView()) : "");
        }
        return sb.toString();
    }

    @Test
    public void copyAsksAboutATakenNameAndCopiesFolders() throws Exception {
        write(new File(r, "a.txt"), "old");
        start();
        selectAll();
        act(left, "a.txt", R.string.str0180);
        // r already holds a.txt ("old"), so the copy asks about the taken name; the positive
        // button overwrites, which the "new" content below confirms.
        waitFor(() -> showing().contains(main.getString(R.string.already_exists, "a.txt")));
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> showing().isEmpty());
        assertEquals("new", read(new File(r, "a.txt")));
        assertEquals("yyyyy", read(new File(r, "d/y.txt")));
        assertTrue(new File(r, "d/e").isDirectory());
        assertEquals("new", read(new File(l, "a.txt")));
        // entries also holds the parent row, so subtracting one leaves the two copied entries,
        // a.txt and d.
        assertEquals(2, main.rightList.entries.length - 1);
    }

    @Test
    public void moveKeepsASourceFolderWhoseChildWasSkipped() throws Exception {
        // The target already holds d/x.txt, so only that child of d conflicts.
        new File(r, "d").mkdir();
        write(new File(r, "d/x.txt"), "kept");
        start();
        act(left, "d", R.string.str0192);
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> showing().contains(main.getString(R.string.already_exists, "d/x.txt")));
        // The negative button skips x.txt and the rest moves over; the source d survives because
        // the skipped child is still inside it.
        press(DialogInterface.BUTTON_NEGATIVE);
        waitFor(() -> showing().isEmpty());
        assertEquals("kept", read(new File(r, "d/x.txt")));
        assertEquals("yyyyy", read(new File(r, "d/y.txt")));
        assertTrue(new File(r, "d/e").isDirectory());
        assertEquals("xx", read(new File(l, "d/x.txt")));
        assertFalse(new File(l, "d/y.txt").exists());
        assertFalse(new File(l, "d/e").exists());
    }

    @Test
    public void aFolderIsNotCopiedIntoItsOwnSubfolder() throws Exception {
        // The right pane opens inside l/d/e, so copying d there would nest the folder in itself;
        // no dialog appears and nothing is created.
        App.preferences.edit().putString("home_path_right", new File(l, "d/e").getPath()).commit();
        start();
        act(left, "d", R.string.str0180);
        assertEquals("", showing());
        assertFalse(new File(l, "d/e/d").exists());
    }

    @Test
    public void aMoveThatCopiesWithinOneDeviceRemovesTheSource() throws Exception {
        // Two folders on one device by the mount table, on two file systems, so renaming fails.
        r = Files.createTempDirectory(new File("/dev/shm").toPath(), "r").toFile();
        File table = tmp.newFile("mounts");
        write(table, "/dev/fuse " + l + " fuse rw 0 0\n/dev/fuse " + r + " fuse rw 0 0\n");
        // MountTable.mountsFile is static, so the previous path is saved here and restored in
        // finally for later tests.
        String saved = MountTable.mountsFile;
        MountTable.mountsFile = table.getPath();
        App.preferences.edit().putString("home_path_right", r.getPath()).commit();
        try {
            start();
            act(left, "d", R.string.str0192);
            press(DialogInterface.BUTTON_POSITIVE);
            waitFor(() -> showing().isEmpty());
            assertEquals("xx", read(new File(r, "d/x.txt")));
            assertFalse(new File(l, "d").exists());
        } finally {
            MountTable.mountsFile = saved;
            // r lies outside the TemporaryFolder rule, so it is deleted by hand.
            FileUtils.delete(r);
        }
    }

    @Test
    public void linkPointsIntoTheOtherPane() throws Exception {
        start();
        act(left, "a.txt", R.string.str0191);
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> showing().isEmpty());
        // The right pane lists the parent row and the new link a.txt.
        assertEquals(2, main.rightList.entries.length);
        // The link in r stores the absolute path of the source file in l.
        assertEquals(new File(l, "a.txt").toPath(), Files.readSymbolicLink(new File(r, "a.txt").toPath()));
    }

    @Test
    public void deleteRemovesTheSelection() throws Exception {
        start();
        selectAll();
        act(left, "d", R.string.str0184);
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> showing().isEmpty());
        // Only the parent row remains in the pane, and l is empty on disk.
        assertEquals(1, left.entries.length);
        assertEquals(0, l.list().length);
    }

    /** Types name into the input dialog and confirms it. */
    private static void rename(AlertDialog dialog, String name) {
        find(dialog.getWindow().getDecorView(), EditText.class).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the click posted, so the rename or its error is done before the
        // caller checks.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void renameOneRestoreABackupAndRenameSeveral() throws Exception {
        write(new File(l, "c.txt"), "now");
        write(new File(l, "c.txt.bak"), "before");
        start();
        act(left, "a.txt", R.string.str019a);
        EditText field = view(EditText.class);
        // The field preselects only the base name, "a" of "a.txt", so typing replaces the name and
        // keeps the extension.
        assertEquals("a", field.getText().subSequence(field.getSelectionStart(), field.getSelectionEnd()).toString());
        rename(dialog(), "b.txt");
        assertEquals("new", read(new File(l, "b.txt")));
        // The renamed file is highlighted in the refreshed listing.
        assertTrue(left.entries[row(left, "b.txt")].highlighted);

        // A tap on a .bak file offers to restore it over the file it backs up.
        left.onItemClick(null, null, row(left, "c.txt.bak"), 0);
        // The neutral button restores the backup: c.txt takes its content and the .bak file is
        // removed.
        press(DialogInterface.BUTTON_NEUTRAL);
        assertEquals("before", read(new File(l, "c.txt")));
        assertFalse(new File(l, "c.txt.bak").exists());

        selectAll();
        act(left, "d", R.string.str019a);
        // With several entries checked, rename first asks which one to rename; picking d renames
        // the folder, and its contents follow to f.
        pick("d");
        rename(dialog(), "f");
        assertTrue(new File(l, "f/y.txt").exists());
    }

    @Test
    public void renameRefusesSlashesAndTakenNamesAndChangesOnlyTheCase() throws Exception {
        write(new File(l, "b.txt"), "b");
        start();
        act(left, "a.txt", R.string.str019a);
        AlertDialog dialog = dialog();
        // A name with a slash is refused with a message, and the dialog stays up, which the reuse
        // of dialog below relies on.
        rename(dialog, "x/y");
        assertTrue(showing().contains(main.getString(R.string.str00d8)));
        // A taken name gets another message and leaves the existing b.txt untouched.
        rename(dialog, "b.txt");
        assertTrue(showing().contains(main.getString(R.string.str00d0)));
        assertEquals("b", read(new File(l, "b.txt")));
        // A rename that changes only the case is carried out: A.txt exists and a.txt is gone.
        rename(dialog, "A.txt");
        assertTrue(new File(l, "A.txt").exists());
        assertFalse(new File(l, "a.txt").exists());
    }

    @Test
    public void propertiesCountAFolderAndShowOwnerAndChecksums() throws Exception {
        // "data22" is 6 bytes, and the checksums awaited at the end belong to this content.
        write(new File(l, "a.txt"), "data22");
        start();
        act(left, "d", R.string.str0195);
        // Waits for folder d's total, 7 bytes from x.txt (2) and y.txt (5), shown in the formatted
        // form followed by the byte count in brackets.
        waitFor(() -> showing().contains(SizeFormatter.format(7) + "(7)"));
        PosixFileAttributes stat = Files.readAttributes(l.toPath(), PosixFileAttributes.class);
        // Owner and group are read from l, created by the same test process as d, and must appear
        // with the group label between them.
        assertTrue(showing().contains(stat.owner().getName() + "\n" + main.getString(R.string.group) + "\n" + stat.group().getName()));
        dialog().dismiss();
        act(left, "a.txt", R.string.str0195);
        waitFor(() -> showing().contains("MD5: decd43313d7f701014b98dc18593a323\nSHA1: 0019bd15f0941eddc96e39d078293d7a92084894\nCRC32: 0e1a213f"));
    }

    @Test
    public void rootShellRemountsTheReadOnlyTargetAndChangesModes() throws Exception {
        File table = tmp.newFile("mounts");
        // The target r is listed as mounted read-only, so copying into it first raises the remount
        // question checked below.
        write(table, "/dev/block/sdz " + r.getPath() + " ext4 ro,seclabel 0 0\n");
        String saved = MountTable.mountsFile;
        MountTable.mountsFile = table.getPath();
        // The su command runs a shell script from stubs with the mounts file as its argument; the
        // " rw,seclabel " check below shows the remount rewrote that file.
        App.preferences.edit().putString("su_command", "sh " + new File("stubs/su").getAbsolutePath() + " " + table).commit();
        try {
            start();
            act(left, "a.txt", R.string.str0180);
            assertTrue(showing().contains(main.getString(R.string.str00df)));
            press(DialogInterface.BUTTON_POSITIVE);
            waitFor(() -> showing().isEmpty());
            assertEquals("new", read(new File(r, "a.txt")));
            assertTrue(read(table).contains(" rw,seclabel "));

            selectAll();
            act(left, "a.txt", R.string.str0195);
            // The neutral button of the properties dialog opens the mode input. "600" applied with
            // everything checked gives rw------- even to d/y.txt, so the change reaches into
            // folders.
            press(DialogInterface.BUTTON_NEUTRAL);
            rename(dialog(), "600");
            assertEquals("rw-------", PosixFilePermissions.toString(Files.getPosixFilePermissions(new File(l, "d/y.txt").toPath())));
            assertEquals("rw-------", PosixFilePermissions.toString(Files.getPosixFilePermissions(new File(l, "a.txt").toPath())));
        } finally {
            MountTable.mountsFile = saved;
            // Gives the owner full rights again, recursively, so the temporary folder can be
            // deleted after the modes were lowered.
            new ProcessBuilder("chmod", "-R", "u+rwx", l.getPath()).start().waitFor();
        }
    }
}

/*
 * Checks HexEditor rules under Robolectric with native graphics: HexValueWatcher turning typed
 * text into hex bytes for each type id and byte order, copying an empty selection, and saving a
 * file on a read-only mount. Before each test su_command points at a path that does not exist, so
 * root calls fail unless a test sets another command. open writes DATA to a temp file, starts
 * HexEditor on that file's Uri, waits until the document holds the three bytes, and dismisses the
 * latest dialog. The remount test swaps MountTable.mountsFile for a written table and restores it
 * in finally.
 */
package unnamed;

import static bin.mt.mtza.OpenFromMain.message;
import static bin.mt.mtza.OpenFromMain.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import bin.mt.hex.HexEditor;
import bin.mt.mtza.App;
import bin.mt.mtza.R;

/**
 * The rules under the hex editor's jobs: the value encodings, copying an empty selection, and the
 * remount asked for before saving a file on a read-only mount (through the su stand-in).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HexEditorRulesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Three bytes; the remount test checks the file still holds exactly these after the refused
     * save.
     */
    private static final byte[] DATA = {1, 2, 3};

    @Before
    public void noRoot() {
        // Preferences persist between tests, so this undoes the su command that the remount test
        // sets.
        App.preferences.edit().putString("su_command", "/nonexistent/su").commit();
    }

    private HexEditor open(File file) throws Exception {
        Files.write(file.toPath(), DATA);
        HexEditor editor = Robolectric.buildActivity(HexEditor.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).setup().get();
        // Loading is asynchronous, so the test waits for the document size rather than reading it
        // at once.
        waitFor(() -> editor.hexView.document.size == DATA.length);
        ShadowDialog.getLatestDialog().dismiss();
        return editor;
    }

    /**
     * The text is set before the watcher exists, so the result depends on the watcher writing
     * output as it is constructed: either bytes as two uppercase hex digits each followed by a
     * space, or an error message. For example 4660 is 0x1234, which little-endian gives "34 12 ".
     */
    private static String bytesOf(int type, boolean bigEndian, String value) {
        Context context = RuntimeEnvironment.getApplication();
        EditText input = new EditText(context);
        TextView output = new TextView(context);
        input.setText(value);
        new HexValueWatcher(input, output, type, bigEndian);
        return output.getText().toString();
    }

    @Test
    public void valueWatcherEncodesEachTypeInEitherByteOrder() {
        // Each id selects a value type; -1 in one byte is FF, -2 in big-endian 16 bits is FF FE,
        // and 1.0 as an IEEE float is 3F 80 00 00.
        assertEquals("FF ", bytesOf(R.id.id01a2, true, "255"));
        assertEquals("FF ", bytesOf(R.id.id0141, false, "-1"));
        assertEquals("34 12 ", bytesOf(R.id.id01a5, false, "4660"));
        assertEquals("FF FE ", bytesOf(R.id.id0144, true, "-2"));
        assertEquals("FF FF FF FF ", bytesOf(R.id.id01a3, true, "4294967295"));
        assertEquals("FE FF FF FF ", bytesOf(R.id.id0142, false, "-2"));
        assertEquals("FF FF FF FF FF FF FF FF ", bytesOf(R.id.id01a4, true, "18446744073709551615"));
        assertEquals("01 00 00 00 00 00 00 00 ", bytesOf(R.id.id0143, false, "1"));
        assertEquals("3F 80 00 00 ", bytesOf(R.id.id0091, true, "1.0"));
        assertEquals("3F F0 00 00 00 00 00 00 ", bytesOf(R.id.id0090, true, "1"));
    }

    @Test
    public void valueWatcherRejectsOutOfRangeAndUnparsableInput() {
        Context context = RuntimeEnvironment.getApplication();
        String range = context.getString(R.string.str00b2);
        String parse = context.getString(R.string.str0331);
        // Values outside a type's range, such as 256, -129, or 2^64 for the eight-byte type, give
        // the range message; text that does not parse for the type, such as 1.5 or x, gives the
        // parse message.
        assertEquals(range, bytesOf(R.id.id01a2, true, "256"));
        assertEquals(range, bytesOf(R.id.id0141, true, "-129"));
        assertEquals(range, bytesOf(R.id.id01a3, true, "-1"));
        assertEquals(range, bytesOf(R.id.id01a4, true, "18446744073709551616"));
        assertEquals(parse, bytesOf(R.id.id01a2, true, "1.5"));
        assertEquals(parse, bytesOf(R.id.id0091, true, "x"));

        EditText input = new EditText(context);
        HexValueWatcher watcher = new HexValueWatcher(input, new TextView(context), R.id.id0142, true);
        // The watcher also reacts to later edits: this value needs more than 32 bits, so error is
        // set, and clearing the text then clears bytes and counts as valid without an error.
        input.setText("99999999999");
        assertTrue(watcher.error);
        input.setText("");
        assertNull(watcher.bytes);
        assertTrue(watcher.valid && !watcher.error);
    }

    @Test
    public void copyingAnEmptySelectionAsHexGivesAnEmptyLine() throws Exception {
        HexEditor editor = open(tmp.newFile());
        // The file is empty, so no bytes are selected, and the copied hex is a single newline.
        new CopyFormatClickListener(editor, editor.hexView).onClick(null, 0);
        ClipboardManager clipboard = (ClipboardManager) editor.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("\n", clipboard.getText().toString());
    }

    /**
     * Saving on the read-only mount first asks to remount; confirming runs the remount, and idling
     * lets its result post.
     */
    private static void saveAndRemount(HexEditor editor) {
        shadowOf(editor).clickMenuItem(R.string.str019c);
        AlertDialogWrapper ask = (AlertDialogWrapper) ShadowDialog.getLatestDialog();
        assertEquals(editor.getString(R.string.remount_and_save), ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void saveOnReadOnlyMountRemountsThroughRootThenMeetsTheVipGate() throws Exception {
        File file = tmp.newFile();
        File mounts = tmp.newFile("mounts");
        String point = tmp.getRoot().getPath();
        // The temp folder is listed as a separate tmpfs mounted ro, so the file inside it sits on
        // a read-only mount.
        Files.write(mounts.toPath(), ("/dev/root / ext4 rw 0 0\ntmpfs " + point + " tmpfs ro 0 0\n").getBytes());
        String realMounts = MountTable.mountsFile;
        MountTable.mountsFile = mounts.getPath();
        try {
            HexEditor editor = open(file);
            // Without root the remount fails and nothing is written.
            saveAndRemount(editor);
            // Without a working su, the remount fails with this toast and the file keeps its
            // bytes.
            assertEquals(editor.getString(R.string.str00be), ShadowToast.getTextOfLatestToast());

            // The su stand-in remounts only in the fake mount table; the write then needs VIP.
            App.preferences.edit().putString("su_command", "sh " + new File("stubs/su").getAbsolutePath() + " " + mounts).commit();
            saveAndRemount(editor);
            // After the su command runs, the mount table read back reports the mount point as
            // enabled.
            assertTrue(MountTable.forPath(point).enabled);
            String refusal = editor.getString(R.string.str00c2);
            waitFor(() -> refusal.equals(message()));
            assertEquals(refusal, message());
            assertArrayEquals(DATA, Files.readAllBytes(file.toPath()));
        } finally {
            MountTable.mountsFile = realMounts;
        }
    }
}

/*
 * Builds dex files in a temporary folder with TestDex, opens Main on that folder and merges them
 * through the left pane's long-press menu. mergeAs first checks every entry, then presses on
 * a.dex, picks the merge item and submits a name in the confirm dialog. marked lets a test poll
 * the pane for the highlighted result. Tests cover name checks, the single progress dialog and the
 * merged classes, the error for a file that is not a dex, and the refusal to go over 65536
 * references.
 */
package unnamed;

import static bin.mt.mtza.OpenFromMain.message;
import static bin.mt.mtza.OpenFromMain.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.TextView;

import bin.mt.mtza.Main;
import bin.mt.mtza.OpenFromMain;
import bin.mt.mtza.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DexMergeTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Main's left pane with its dex files checked (Select all), a long press, Merge dex; submits name. */
    static ConfirmDialog mergeAs(Main main, String name) {
        // Checking all entries first makes the merge take every dex file in the folder, with a.dex
        // only the row pressed.
        shadowOf(main).clickMenuItem(R.string.str0272);
        OpenFromMain.act(main.leftList, "a.dex", R.string.str0185);
        OpenFromMain.pick(main.getString(R.string.merge_into_one_dex));
        // The dialog is returned so callers can type other names into it, because a refused name
        // leaves it showing.
        ConfirmDialog dialog = KeyManagerTest.confirmDialog();
        dialog.editText.setText(name);
        dialog.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    /** Whether the left pane shows name marked. */
    static boolean marked(BaseFileList<?> pane, String name) {
        // A row counts only when its name matches and it is highlighted, so a plain listing of the
        // file does not pass.
        for (ListEntry entry : pane.entries) {
            if (entry.name.equals(name) && entry.highlighted) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void mergesTheCheckedDexFilesIntoANewMarkedFile() throws Exception {
        File dir = tmp.getRoot();
        TestDex.write(new File(dir, "a.dex"), TestDex.helloClass());
        TestDex.write(new File(dir, "b.dex"), TestDex.plainClass("Lt/B;", 2, 3));
        // An empty name does nothing; names with a separator or of a listed file are refused; the dialog stays.
        Main main = OpenFromMain.start(dir);
        // The empty name is submitted first, and the dialog must still be showing afterwards.
        final ConfirmDialog dialog = mergeAs(main, "");
        assertTrue(dialog.dialog.isShowing());
        dialog.editText.setText("sub/c.dex");
        dialog.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(main.getString(R.string.str00d8), ShadowToast.getTextOfLatestToast());
        dialog.editText.setText("A.DEX");
        dialog.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(main.getString(R.string.str00d0), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.dialog.isShowing());
        dialog.editText.setText("merged.dex");
        // The dialog count is taken before the real merge, so the check after it can demand
        // exactly one new dialog.
        int shown = ShadowDialog.getShownDialogs().size();
        dialog.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> marked(main.leftList, "merged.dex"));
        // One progress dialog, its message line naming the file read last; no dialog per file.
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        // The progress line holds the name of the last file read, here b.dex, the second of the
        // two inputs.
        assertEquals("b.dex", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.id00da)).getText().toString());
        // The merged output is disassembled to smali, and finding both class headers shows that
        // each input's class reached it.
        String smali = SmaliWriter.toSmali(new File(dir, "merged.dex"));
        assertTrue(smali.contains(".class public Lt/Hello;") && smali.contains(".class public Lt/B;"));
        assertTrue(marked(main.leftList, "merged.dex"));
        assertFalse(dialog.dialog.isShowing());
    }

    /** A tap on a file that is no dex shows the read error. */
    @Test
    public void aBrokenDexShowsItsReadError() throws Exception {
        File dir = tmp.getRoot();
        java.nio.file.Files.write(new File(dir, "text.dex").toPath(), "not a dex".getBytes());
        Main main = OpenFromMain.start(dir);
        OpenFromMain.tap(main, "text.dex");
        // The message must be non-empty and contain no ".class" text, so a disassembly listing is
        // not taken for the error.
        assertTrue(message(), message().length() > 0 && !message().contains(".class"));
    }

    @Test
    public void refusesMoreThan65536MethodOrFieldReferences() throws Exception {
        // Index 0 is the message for the methods run and index 1 the one for the fields run,
        // matching the loop counter.
        int[] messages = {R.string.str0096, R.string.str0095};
        for (int run = 0; run < 2; run++) {
            // Each run gets a fresh folder and its own Main, so files from the first run cannot
            // affect the second.
            File dir = tmp.newFolder("limit" + run);
            // Each file holds 33000 references of one kind, so the pair totals 66000, over 65536,
            // while either file alone stays under it.
            int methods = run == 0 ? 33000 : 0;
            int fields = run == 0 ? 0 : 33000;
            TestDex.write(new File(dir, "a.dex"), TestDex.plainClass("Lt/A;", fields, methods));
            TestDex.write(new File(dir, "b.dex"), TestDex.plainClass("Lt/B;", fields, methods));
            Main main = OpenFromMain.start(dir);
            mergeAs(main, "big.dex");
            final String expected = main.getString(messages[run]);
            waitFor(() -> message().equals(expected));
            assertEquals(expected, message());
            // The refused merge leaves no output file behind.
            assertFalse(new File(dir, "big.dex").exists());
        }
    }
}

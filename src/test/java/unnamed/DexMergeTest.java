package unnamed;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.widget.TextView;

import bin.mt.mtza.Main;
import bin.mt.mtza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DexMergeTest {

    static File folder(Main main, String name) {
        File dir = new File(main.getCacheDir(), name);
        dir.mkdirs();
        return dir;
    }

    /** Runs the main looper until done says so or a minute passes. */
    static void await(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!done.call() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Opens the merge dialog from the pane's multi-dex list and submits name. */
    static ConfirmDialog mergeAs(TestPane pane, String name) {
        MultiDexAction action = new MultiDexAction(pane);
        assertEquals(1, action.getItems().length);
        action.onClick(null, 0);
        ShadowLooper.idleMainLooper();
        ConfirmDialog dialog = KeyManagerTest.confirmDialog();
        dialog.editText.setText(name);
        dialog.dialog.getButton(-1).performClick();
        return dialog;
    }

    @Test
    public void mergesTheCheckedDexFilesIntoANewMarkedFile() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        File dir = folder(main, "merge");
        TestDex.write(new File(dir, "a.dex"), TestDex.helloClass());
        TestDex.write(new File(dir, "b.dex"), TestDex.plainClass("Lt/B;", 2, 3));
        final TestPane pane = new TestPane(main, dir);
        // Names with a separator or of a listed file are refused; the dialog stays.
        final ConfirmDialog dialog = mergeAs(pane, "sub/c.dex");
        assertEquals(main.getString(R.string.str00d8), ShadowToast.getTextOfLatestToast());
        dialog.editText.setText("A.DEX");
        dialog.dialog.getButton(-1).performClick();
        assertEquals(main.getString(R.string.str00d0), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.dialog.isShowing());
        dialog.editText.setText("merged.dex");
        dialog.dialog.getButton(-1).performClick();
        await(() -> pane.navigations > 0);
        File merged = new File(dir, "merged.dex");
        String smali = SmaliWriter.toSmali(merged);
        assertTrue(smali.contains(".class public Lt/Hello;") && smali.contains(".class public Lt/B;"));
        assertTrue(pane.marked.contains("merged.dex"));
        assertFalse(dialog.dialog.isShowing());
    }

    /** The text of the latest dialog's message line, "" when it has none. */
    static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView view = dialog == null ? null : (TextView) dialog.findViewById(android.R.id.message);
        return view == null ? "" : view.getText().toString();
    }

    @Test
    public void refusesMoreThan65536MethodOrFieldReferences() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        String[] messages = {main.getString(R.string.str0096), main.getString(R.string.str0095)};
        for (int run = 0; run < 2; run++) {
            File dir = folder(main, "limit" + run);
            int methods = run == 0 ? 33000 : 0;
            int fields = run == 0 ? 0 : 33000;
            TestDex.write(new File(dir, "a.dex"), TestDex.plainClass("Lt/A;", fields, methods));
            TestDex.write(new File(dir, "b.dex"), TestDex.plainClass("Lt/B;", fields, methods));
            TestPane pane = new TestPane(main, dir);
            mergeAs(pane, "big.dex");
            final String expected = messages[run];
            await(() -> message().equals(expected));
            assertEquals(expected, message());
            assertFalse(new File(dir, "big.dex").exists());
            assertEquals(0, pane.navigations);
        }
    }
}

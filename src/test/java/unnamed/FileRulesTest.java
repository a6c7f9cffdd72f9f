/*
 * Checks the rules under the file jobs directly, without the file menu: CopyRequest's conflict
 * question, MountTable.forPath over a mounts file, and PathFormatter.format. answer runs
 * promptConflict on its own thread, because the call blocks until the dialog is answered.
 * Meanwhile the test thread clicks a button or cancels, then reports whether the worker returned
 * within two seconds. The mount test swaps MountTable.mountsFile for a private file and restores
 * it in finally.
 */
package unnamed;

import static bin.mt.mtza.OpenFromMain.dialog;
import static bin.mt.mtza.OpenFromMain.find;
import static bin.mt.mtza.OpenFromMain.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import bin.mt.mtza.App;
import bin.mt.mtza.Main;

/**
 * Rules the file jobs rest on: the conflict question of a transfer, the mount table, remounting
 * through the root shell (the su stand-in), path forms.
 */
@RunWith(RobolectricTestRunner.class)
public class FileRulesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Runs promptConflict on a worker, answers the question with button (ticking "the rest" when all). */
    private static boolean answer(final CopyRequest request, int button, boolean all) throws Exception {
        // promptConflict waits for the answer, so it runs on a separate thread while the test
        // thread works the dialog.
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                request.promptConflict("a.txt");
            }
        });
        worker.start();
        waitFor(() -> dialog() != null && dialog().isShowing());
        AlertDialog dialog = dialog();
        // A button of 0 means no button: the dialog is cancelled instead.
        if (button == 0) {
            dialog.cancel();
        } else {
            // The checkbox decides whether the answer also covers the remaining conflicts.
            find(dialog.getWindow().getDecorView(), CheckBox.class).setChecked(all);
            dialog.getButton(button).performClick();
        }
        ShadowLooper.idleMainLooper();
        // The join is bounded: a worker still alive after two seconds means the question never
        // released it, and the method returns false.
        worker.join(2000);
        return !worker.isAlive();
    }

    @Test
    public void conflictQuestionWaitsForTheAnswerKeepsItWhenAskedAndStopsOnCancel() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        CopyRequest request = new CopyRequest(main.host);
        assertTrue(answer(request, DialogInterface.BUTTON_NEUTRAL, false));
        // The neutral answer without the checkbox sets mode 2 and leaves needsPrompt true, so the
        // next conflict is asked again.
        assertEquals(2, request.conflictMode);
        assertTrue(request.needsPrompt());
        assertTrue(answer(request, DialogInterface.BUTTON_NEGATIVE, true));
        // The negative answer with the checkbox sets mode 1 and turns further prompting off.
        assertEquals(1, request.conflictMode);
        assertFalse(request.needsPrompt());
        assertFalse(request.stopped);

        CopyRequest cancelled = new CopyRequest(main.host);
        assertTrue(answer(cancelled, 0, false));
        // Cancelling releases the worker too, and marks the request stopped.
        assertTrue(cancelled.stopped);
    }

    @Test
    public void mountRecordIsTheDeepestMountPointHoldingThePath() throws Exception {
        File mounts = tmp.newFile("mounts");
        // Three records: a read-only root, a read-write /storage/emulated, and a mount point whose
        // space is written as the escape \040, as in the mounts format.
        Files.write(mounts.toPath(), ("/dev/root / ext4 ro,seclabel 0 0\n"
                + "/dev/fuse /storage/emulated fuse rw,nosuid 0 0\n"
                + "/dev/sdb1 /mnt/my\\040card vfat rw 0 0\n").getBytes(StandardCharsets.UTF_8));
        String saved = MountTable.mountsFile;
        MountTable.mountsFile = mounts.getPath();
        try {
            ItemInfo sd = MountTable.forPath("/storage/emulated/0/Download");
            assertEquals("/storage/emulated", sd.path);
            assertTrue(sd.enabled);
            // "/storage/emulatedx" only shares a string prefix with /storage/emulated, not a path
            // component, so it falls back to the read-only "/".
            ItemInfo root = MountTable.forPath("/storage/emulatedx");
            assertEquals("/", root.path);
            assertFalse(root.enabled);
            // The escaped mount point is matched in its decoded form, with a real space.
            assertEquals("/dev/sdb1", MountTable.forPath("/mnt/my card/a").device);
            MountTable.mountsFile = new File(tmp.getRoot(), "none").getPath();
            // With no mounts file to read, the lookup returns null.
            assertNull(MountTable.forPath("/"));
        } finally {
            MountTable.mountsFile = saved;
        }
    }

    @Test
    public void pathsAreNormalised() {
        // Examples: "/../.." stays at "/", "." and a doubled slash vanish, ".." drops the previous
        // part, and the trailing slash goes, so "//sdcard/./a/../b/" becomes "/sdcard/b".
        assertEquals("/", PathFormatter.format("/"));
        assertEquals("/", PathFormatter.format("/a/.."));
        assertEquals("/sdcard/b", PathFormatter.format("//sdcard/./a/../b/"));
        assertEquals("/", PathFormatter.format("/../.."));
    }
}

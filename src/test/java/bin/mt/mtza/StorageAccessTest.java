/*
 * Drives the storage-access grant under Robolectric, using a temporary folder as the removable
 * volume. Setup registers a folder-backed documents provider rooted at that folder and makes it
 * the only entry in StorageUtil.volumes. It then walks Main's "Go to" prompt until a tree-picker
 * intent is started. Each test answers that intent through pick with a chosen document id, then
 * checks what is stored under the "uri_" preference key and how SafFileAccess reads and writes
 * through the grant. The provider root, the volume list and SafFileAccess's cache are static, so
 * setup resets each one before the activity is built.
 */
package bin.mt.mtza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.support.v7.app.AlertDialog;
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
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import bin.mt.stubs.FolderDocumentsProvider;
import unnamed.SafFileAccess;
import unnamed.StorageEntry;
import unnamed.StorageUtil;

/** The storage-access grant (request 1002) and files read and written through the tree. */
@RunWith(RobolectricTestRunner.class)
public class StorageAccessTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File sd;
    private Main main;
    private Intent picker;

    @Before
    public void askForTheVolume() throws Exception {
        sd = tmp.newFolder("sd");
        // The provider resolves every document against this static root, so it is set before the
        // provider is created and before any tree URI is opened.
        FolderDocumentsProvider.root = sd;
        ProviderInfo info = new ProviderInfo();
        info.authority = FolderDocumentsProvider.AUTHORITY;
        info.exported = true;
        info.grantUriPermissions = true;
        // Read and write are both guarded by MANAGE_DOCUMENTS and URI grants are allowed, so the
        // app reaches the files only through the tree URI the picker returns.
        info.readPermission = info.writePermission = android.Manifest.permission.MANAGE_DOCUMENTS;
        Robolectric.buildContentProvider(FolderDocumentsProvider.class).create(info);
        // The machine has no removable volume: the test puts on the list the one the system would give.
        StorageUtil.volumes.clear();
        StorageUtil.volumes.add(new StorageEntry(sd, FolderDocumentsProvider.volumeId, "SD card"));
        // Without this, a tree URI cached by an earlier test could answer getUriForPath before
        // this test's own grant.
        SafFileAccess.clearCache();
        main = Robolectric.buildActivity(Main.class).setup().get();

        // Going to the volume from Main's "Go to" asks for access to it.
        shadowOf(main).clickMenuItem(R.id.menu_jump_to);
        // The entry labelled str0271 is the volume; choosing it shows a confirmation dialog, and
        // idling lets that dialog appear before its positive button is pressed.
        OpenFromMain.pick(main.getString(R.string.str0271));
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming starts the tree picker for a result; the intent is kept so pick can answer
        // exactly this request.
        picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
    }

    /**
     * Replies to the saved picker request with RESULT_OK and a tree URI for documentId, then idles
     * the looper so Main stores or refuses the grant before the caller asserts.
     */
    private void pick(String documentId) {
        Uri tree = DocumentsContract.buildTreeDocumentUri(FolderDocumentsProvider.AUTHORITY, documentId);
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(tree));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void grantedVolumeRootIsWrittenAndReadThroughTheTree() throws Exception {
        // A document id made of the volume id and ":" with nothing after names the volume root;
        // the literal expected below only matches if volumeId is "1234-ABCD".
        pick(FolderDocumentsProvider.volumeId + ":");
        assertEquals(DocumentsContract.buildTreeDocumentUri(FolderDocumentsProvider.AUTHORITY, "1234-ABCD:").toString(),
                App.preferences.getString("uri_" + sd.getPath(), null));

        // A new file is created through the tree, then read back through it.
        OutputStream out = SafFileAccess.openOutputStreamForUri(SafFileAccess.getUriForPath(sd.getPath() + "/new.txt"));
        out.write("hello".getBytes(StandardCharsets.UTF_8));
        out.close();
        // Checked on disk rather than through the tree, proving the provider wrote the real file
        // under sd.
        assertEquals("hello", new String(Files.readAllBytes(new File(sd, "new.txt").toPath()), StandardCharsets.UTF_8));
        InputStream in = SafFileAccess.openInputStream(SafFileAccess.getUriForPath(sd.getPath() + "/new.txt"));
        byte[] buffer = new byte[16];
        // "hello" is five UTF-8 bytes, and the 16-byte buffer is large enough for one read to
        // return all of them.
        assertEquals(5, in.read(buffer));
        in.close();
        // A name with a space and '#' is one document too.
        SafFileAccess.openOutputStreamForUri(SafFileAccess.getUriForPath(sd.getPath() + "/a #1.txt")).close();
        // Checked by its exact name on disk, so the space and '#' must survive being turned into a
        // document URI rather than being cut off or altered.
        assertTrue(new File(sd, "a #1.txt").exists());

        // Once granted, the path is not asked about again.
        int dialogs = ShadowDialog.getShownDialogs().size();
        // b.txt does not exist, but it lies under the granted root, so no new prompt is shown.
        SafFileAccess.requestAccessForPath(main, sd.getPath() + "/b.txt");
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aSubfolderTreeIsRefusedAndThePromptOffered() {
        new File(sd, "sub").mkdir();
        // A tree for the subfolder "sub" instead of the volume root.
        pick(FolderDocumentsProvider.volumeId + ":sub");
        assertNull(App.preferences.getString("uri_" + sd.getPath(), null));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // After the refusal, the prompt shows again with message str02a0 so the user can pick the
        // root.
        assertEquals(main.getString(R.string.str02a0), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // contains also rules out a key stored with a null value, which the getString check above
        // cannot tell apart from a missing key.
        assertFalse(App.preferences.contains("uri_" + sd.getPath()));
    }
}

/*
 * Drives the HexEditor activity under Robolectric on files written to a temp folder, a named pipe,
 * or a path served through a stub documents provider. Each test waits for the background load by
 * polling the document's size, then acts through synthetic touches, shift-arrow key events, popup
 * picks and dialog fields, and checks the document's cursor, selection and bytes, the clipboard,
 * toasts and dialogs. Touch positions are computed from the view's text style metrics and the
 * document's row layout, so an offset maps to the middle of its hex cell. The @Before step resets
 * two pieces of shared state, the su command preference and the static byte clipboard, so tests
 * cannot affect each other, and native graphics let draw() produce real pixels.
 */
package bin.mt.hex;

import static bin.mt.mtza.OpenFromMain.find;
import static bin.mt.mtza.OpenFromMain.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import bin.mt.mtza.App;
import bin.mt.mtza.OpenFromMain;
import bin.mt.mtza.R;
import bin.mt.stubs.FolderDocumentsProvider;
import unnamed.AlertDialogWrapper;
import unnamed.HexDocument;
import unnamed.HexPage;
import unnamed.HexTextStyle;
import unnamed.SafFileAccess;
import unnamed.StorageEntry;
import unnamed.StorageUtil;
import unnamed.ThemeManager;

/**
 * The hex editor's jobs on files the test wrote: the first opened from Main (a tap on the file, the
 * hex editor picked in the chooser), the others by the ACTION_VIEW intent the file manager starts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HexEditorTest {
    /**
     * A fresh folder per test for the files the editor opens.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * 35 bytes: two full rows of 16 and three more, so offset 7 is the "h" of "hex" and row 1
     * begins with "r!".
     */
    private static final byte[] DATA = "Hello, hex editor! 0123456789abcdef".getBytes();

    @Before
    public void noRoot() {
        // The root route must fail as the code handles it, never reach this machine's su.
        App.preferences.edit().putString("su_command", "/nonexistent/su").commit();
        // The byte clipboard is static, so it would otherwise carry a copy from one test into the
        // next.
        HexDocument.clipboard = null;
    }

    private File write(byte[] data) throws Exception {
        File file = tmp.newFile();
        Files.write(file.toPath(), data);
        return file;
    }

    private static HexEditor start(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
        // Returns as soon as setup() ends; the load is still running.
        return Robolectric.buildActivity(HexEditor.class, intent).setup().get();
    }

    /** Opens the file and closes the notice shown after loading. */
    private HexEditor open(byte[] data) throws Exception {
        HexEditor editor = start(write(data));
        // Once all bytes are in, the notice shown after the load is dismissed so later
        // getLatestDialog calls see the test's own dialogs.
        waitFor(() -> editor.hexView.document.size == data.length);
        ShadowDialog.getLatestDialog().dismiss();
        ShadowLooper.idleMainLooper();
        return editor;
    }

    private static void tap(HexEditView view, int offset) {
        // A 10 ms press that ends where it began.
        touch(view, offset, 10, offset);
    }

    /** Presses the byte at offset for the time given, moves to the byte at to and lifts. */
    private static void touch(HexEditView view, int offset, long millis, int to) {
        HexTextStyle s = view.style;
        int bpr = view.document.bytesPerRow;
        // The address column and one space come first, then three characters per byte (two digits
        // and a space); +0.5 aims at the middle of the cell, so with 16 bytes per row offset 7
        // lies at addressDigits + 22.5 character widths.
        float x = s.paddingLeft + (view.document.addressDigits + 1 + offset % bpr * 3 + 0.5f) * s.charWidth;
        // The row's vertical centre, shifted by the scroll so offsets below the fold still land on
        // their row.
        float y = s.paddingTop + (offset / bpr + 0.5f) * s.charHeight - view.getScrollY();
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the looper clock by the press time lets long-press timing fire for the 1000 ms
        // press.
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
        // Moves by the column and row distance between the two offsets; for 7 to 9 that is 6
        // character widths on the same row.
        x += (to - offset) % bpr * 3 * s.charWidth;
        y += (to / bpr - offset / bpr) * s.charHeight;
        // MOVE and UP share one time stamp and the target position, so the drag ends exactly on
        // the to byte.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + millis, MotionEvent.ACTION_MOVE, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + millis, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    private static void shiftRight(HexEditView view, int times) {
        for (int i = 0; i < times; i++) {
            // Each shift+right press grows the selection by one byte.
            view.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, 0, KeyEvent.META_SHIFT_ON));
        }
    }

    /** Opens the byte actions by a tap on the selection or the cursor and picks one. */
    private static void action(HexEditView view, int offset, int actionId) {
        // The tap must land on the selection or the cursor for the byte action popup to open.
        tap(view, offset);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(actionId));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void opensFileAsRowsOfOffsetHexAndText() throws Exception {
        Intent intent = OpenFromMain.open(write(DATA), R.string.hex_editor);
        // Counts the dialogs already shown so the next one, the progress dialog, can be picked out
        // by index.
        int shown = ShadowDialog.getShownDialogs().size();
        HexEditor editor = Robolectric.buildActivity(HexEditor.class, intent).setup().get();
        Dialog progress = ShadowDialog.getShownDialogs().get(shown);
        assertTrue(progress instanceof ProgressDialog);
        waitFor(() -> editor.hexView.document.size == DATA.length);
        assertFalse(progress.isShowing());
        // No account here is VIP: the notice that saving is not available follows the load.
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals(editor.getString(R.string.str0113), ((TextView) notice.findViewById(android.R.id.message)).getText().toString());

        HexEditView view = editor.hexView;
        // Drawing lays out the pages; the asserts then read the second row's text and a pixel of
        // the empty area below the last row.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        HexPage page = view.document.page(1);
        // Bytes 16 to 31 of DATA, each as two hex digits and a space.
        assertEquals("72 21 20 30 31 32 33 34 35 36 37 38 39 61 62 63 ", page.hexText(1));
        assertEquals("r! 0123456789abc", page.charText(1));
        assertEquals(view.style.colorBackground, bitmap.getPixel(1, bitmap.getHeight() - 2));
    }

    @Test
    public void secondBackCancelsLoading() throws Exception {
        File fifo = new File(tmp.getRoot(), "pipe");
        // A named pipe makes the read wait, so the load is still running while back is pressed;
        // mkfifo must exist on the machine.
        assertEquals(0, new ProcessBuilder("mkfifo", fifo.getPath()).start().waitFor());
        HexEditor editor = start(fifo);
        Dialog progress = ShadowDialog.getLatestDialog();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        try {
            progress.dispatchKeyEvent(back);
            // The first back only shows a toast; the second cancels.
            assertEquals(editor.getString(R.string.str022c), ShadowToast.getTextOfLatestToast());
            progress.dispatchKeyEvent(back);
        } finally {
            // The load waits in the pipe until bytes come; they come only after the two presses.
            try (FileOutputStream out = new FileOutputStream(fifo)) {
                out.write(DATA);
            }
        }
        waitFor(editor::isFinishing);
        assertFalse(progress.isShowing());
    }

    @Test
    public void unreadablePathIsReadThroughTheStorageAccessGrant() throws Exception {
        // The volume's path cannot be read directly; its granted tree serves another folder.
        File volume = new File(tmp.getRoot(), "volume");
        File served = tmp.newFolder("served");
        Files.write(new File(served, "data.bin").toPath(), DATA);
        // The stub provider serves this folder and is registered with the authority and
        // permissions the lookup needs.
        FolderDocumentsProvider.root = served;
        ProviderInfo info = new ProviderInfo();
        info.authority = FolderDocumentsProvider.AUTHORITY;
        info.exported = true;
        info.grantUriPermissions = true;
        info.readPermission = info.writePermission = android.Manifest.permission.MANAGE_DOCUMENTS;
        Robolectric.buildContentProvider(FolderDocumentsProvider.class).create(info);
        // The volume entry ties the unreadable path to the provider's volume id, and the uri_
        // preference holds the tree URI that counts as its grant.
        StorageUtil.volumes.add(new StorageEntry(volume, FolderDocumentsProvider.volumeId, "SD card"));
        App.preferences.edit().putString("uri_" + volume.getPath(), DocumentsContract.buildTreeDocumentUri(
                FolderDocumentsProvider.AUTHORITY, FolderDocumentsProvider.volumeId + ":").toString()).commit();
        // Cleared before and after so no cached lookup from another test is used, and the added
        // volume is removed again.
        SafFileAccess.clearCache();
        try {
            HexEditor editor = start(new File(volume, "data.bin"));
            waitFor(() -> editor.hexView.document.size == DATA.length);
            assertEquals("Hello", new String(editor.hexView.document.content, 0, 5));
        } finally {
            StorageUtil.volumes.clear();
            SafFileAccess.clearCache();
        }
    }

    @Test
    public void unreadableFileWithoutGrantOrRootShowsErrorAndCloses() throws Exception {
        // The file does not exist, no grant covers it and su cannot run, so the load ends in the
        // error dialog.
        HexEditor editor = start(new File(tmp.getRoot(), "missing.bin"));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialogWrapper);
        Dialog error = ShadowDialog.getLatestDialog();
        String message = ((TextView) error.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.startsWith("Read file failed (Permission denied)"));
        ((AlertDialogWrapper) error).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void cursorSelectionCopyPasteAndDelete() throws Exception {
        HexEditor editor = open(DATA);
        HexEditView view = editor.hexView;
        tap(view, 7);
        assertEquals(7, view.document.cursorOffset);
        // A long press on "h" and a drag to "x" select "hex"; the lift opens the byte actions.
        touch(view, 7, 1000, 9);
        // The selection ends one past the last byte, so 7 to 10 holds "hex".
        assertEquals(7, view.document.selectionStart);
        assertEquals(10, view.document.selectionEnd);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(android.R.string.copy));
        assertArrayEquals("hex".getBytes(), HexDocument.clipboard);
        tap(view, 0);
        // Paste inserts the three bytes before the cursor at 0, so the size grows by 3.
        action(view, 0, android.R.string.paste);
        assertEquals(DATA.length + 3, view.document.size);
        assertEquals("hexHello", new String(view.document.content, 0, 8));
        // A leading * in the title marks unsaved changes.
        assertTrue(editor.getTitle().toString().startsWith("*"));

        tap(view, 0);
        // Selects bytes 0 to 2, and the tap at 1 falls inside that selection.
        shiftRight(view, 2);
        action(view, 1, R.string.str0184);
        assertEquals(DATA.length, view.document.size);
        assertEquals("Hello", new String(view.document.content, 0, 5));
        // Drawing again rebuilds the page text, which shows the hex in upper case.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        assertEquals("48 65 6C 6C 6F ", view.document.page(0).hexText(0).substring(0, 15));
    }

    @Test
    public void copiesSelectionAsTextInEightFormats() throws Exception {
        HexEditor editor = open("abc".getBytes());
        HexEditView view = editor.hexView;
        String[] expected = {
            "61 62 63\n", "{\n    0x61, 0x62, 0x63\n}\n", "\"\\x61\\x62\\x63\"\n", "97, 98, 99", "YWJj\n",
            "900150983CD24FB0D6963F7D28E17F72", "A9993E364706816ABA3E25717850C26C9CD0D89D", "352441C2"
        };
        ClipboardManager clipboard = (ClipboardManager) editor.getSystemService(Context.CLIPBOARD_SERVICE);
        for (int i = 0; i < expected.length; i++) {
            // Each round reselects the three bytes and reopens the copy-as list before picking
            // format i.
            tap(view, 0);
            shiftRight(view, 2);
            action(view, 1, R.string.str0181);
            ListView formats = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
            // Every pick puts text on the system clipboard and shows the same toast.
            assertEquals(8, formats.getCount());
            formats.performItemClick(null, i, i);
            assertEquals(expected[i], clipboard.getText().toString());
            assertEquals(editor.getString(R.string.str02b6), ShadowToast.getTextOfLatestToast());
        }
    }

    private AlertDialogWrapper gotoDialog(HexEditor editor, String input, boolean hex) {
        // The go-to dialog has a checkbox for hex input and the same single text field as other
        // input dialogs.
        shadowOf(editor).clickMenuItem(R.string.go_to_offset);
        ShadowLooper.idleMainLooper();
        AlertDialogWrapper dialog = (AlertDialogWrapper) ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.id003f)).setChecked(hex);
        ((EditText) dialog.findViewById(R.id.id006f)).setText(input);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    @Test
    public void goesToDecimalOrHexOffset() throws Exception {
        // 5000 zero bytes, so offset 4096 lies far enough down that going there scrolls the view.
        HexEditor editor = open(new byte[5000]);
        HexEditView view = editor.hexView;
        assertFalse(gotoDialog(editor, "4096", false).isShowing());
        assertEquals(4096, view.document.cursorOffset);
        assertTrue(view.getScrollY() > 0);
        assertFalse(gotoDialog(editor, "1F", true).isShowing());
        assertEquals(31, view.document.cursorOffset);

        // 5001 is beyond the 5000-byte file, so it is refused with a toast and the dialog stays.
        AlertDialogWrapper dialog = gotoDialog(editor, "5001", false);
        assertTrue(dialog.isShowing());
        assertEquals(editor.getString(R.string.str00b2), ShadowToast.getTextOfLatestToast());
        dialog.dismiss();
        // G is not a hex digit; the refusal leaves the cursor at 31.
        dialog = gotoDialog(editor, "1G", true);
        assertTrue(dialog.isShowing());
        assertEquals(editor.getString(R.string.str0331), ShadowToast.getTextOfLatestToast());
        assertEquals(31, view.document.cursorOffset);

        EditText input = (EditText) dialog.findViewById(R.id.id006f);
        ((CheckBox) dialog.findViewById(R.id.id003f)).setChecked(false);
        // Ticking hex while the field holds 255 rewrites it as FF.
        input.setText("255");
        ((CheckBox) dialog.findViewById(R.id.id003f)).setChecked(true);
        assertEquals("FF", input.getText().toString());
    }

    @Test
    public void typesValueAndWritesItsBytesAtCursor() throws Exception {
        HexEditor editor = open(DATA);
        HexEditView view = editor.hexView;
        tap(view, 2);
        // The value dialog opens on the byte at the cursor; byte 2 is "l", shown in decimal as
        // 108.
        action(view, 2, R.string.str019f);
        AlertDialogWrapper dialog = (AlertDialogWrapper) ShadowDialog.getLatestDialog();
        EditText input = (EditText) dialog.findViewById(R.id.hex_value_input);
        TextView bytes = (TextView) dialog.findViewById(R.id.hex_value_bytes);
        assertEquals("108", input.getText().toString());
        ((RadioGroup) dialog.findViewById(R.id.hex_value_type)).check(R.id.id01a5);
        // With this type 4660 becomes two bytes, listed low byte first until big-endian is ticked.
        input.setText("4660");
        assertEquals("34 12 ", bytes.getText().toString());
        ((CheckBox) dialog.findViewById(R.id.hex_value_big_endian)).setChecked(true);
        assertEquals("12 34 ", bytes.getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals(0x12, view.document.content[2]);
        assertEquals(0x34, view.document.content[3]);
        // The bytes overwrite offsets 2 and 3 in place, so the size stays the same.
        assertEquals(DATA.length, view.document.size);
    }

    private void assertSaveRefused(HexEditor editor, File file) throws Exception {
        String refusal = editor.getString(R.string.str00c2);
        // Waits because the save runs off the main thread; the refusal dialog must both be showing
        // and carry the refusal text.
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && refusal.equals(
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()));
        Dialog error = ShadowDialog.getLatestDialog();
        // The file keeps its original bytes and the editor stays open after a refusal.
        assertArrayEquals(DATA, Files.readAllBytes(file.toPath()));
        assertFalse(editor.isFinishing());
        error.dismiss();
    }

    @Test
    public void saveIsRefusedWithoutVip() throws Exception {
        File file = write(DATA);
        HexEditor editor = start(file);
        waitFor(() -> editor.hexView.document.size == DATA.length);
        ShadowDialog.getLatestDialog().dismiss();
        // Writing straight into the document makes it modified without going through the UI.
        editor.hexView.document.write(0, new byte[] {1, 2});

        // Save, save-and-exit and the save offered on back are each refused the same way.
        shadowOf(editor).clickMenuItem(R.string.str019c);
        assertSaveRefused(editor, file);
        shadowOf(editor).clickMenuItem(R.string.save_and_exit);
        assertSaveRefused(editor, file);
        editor.onBackPressed();
        ShadowLooper.idleMainLooper();
        ((AlertDialogWrapper) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertSaveRefused(editor, file);
        // The title still marks the document as modified after all three refusals.
        assertTrue(editor.getTitle().toString().startsWith("*"));
    }

    @Test
    public void textSizeFitsWidthInThemeColours() throws Exception {
        HexEditor editor = open(DATA);
        HexTextStyle style = editor.hexView.style;
        // A row is 75.5 character widths: 8 address digits, a space, 16 bytes of three characters,
        // the gaps and 16 text characters.
        float cells = style.charWidth * (8 + 1 + 16 * 3 + 1 + 0.5f + 1 + 16);
        float allowed = editor.hexView.getWidth() - style.paddingLeft * 1.5f;
        assertTrue(cells < allowed);
        // One per cent larger text no longer fits, so the chosen size is the largest that fits, to
        // within one per cent.
        style.paint.setTextSize(style.paint.getTextSize() * 1.01f);
        assertTrue(style.paint.measureText("0") * (cells / style.charWidth) >= allowed);
        assertEquals(0xFF2B2B2B, style.colorBackground);

        // A style built with dark mode off takes light colours; the flag is static, so it is
        // restored in finally.
        ThemeManager.darkMode = false;
        try {
            HexTextStyle light = new HexTextStyle(editor.hexView, editor.hexView.document);
            assertEquals(0xFFFFFFFF, light.colorBackground);
            assertEquals(0xFF000000, light.colorText);
        } finally {
            ThemeManager.darkMode = true;
        }
    }
}

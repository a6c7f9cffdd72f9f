/*
 * Runs Main on two temporary home folders and drives the panes as a user would. It covers browsing
 * with history, restarting the activity, tapping files of various types, long-press share and
 * open, and the options menu with sorting, new folder and paste. It also covers remounting,
 * jumping to a location, viewing checked files, and saving a document handed to Main. The
 * before-method builds left/docs holding deep and note.txt, stores left and right as home paths
 * and starts Main with the left pane active, keeping the controller so a test can recreate it.
 * Several tests change static state (mount file, storage volumes, sort settings) and put it back
 * at the end.
 */
package unnamed;

import static bin.mt.mtza.OpenFromMain.act;
import static bin.mt.mtza.OpenFromMain.dialog;
import static bin.mt.mtza.OpenFromMain.find;
import static bin.mt.mtza.OpenFromMain.message;
import static bin.mt.mtza.OpenFromMain.names;
import static bin.mt.mtza.OpenFromMain.pick;
import static bin.mt.mtza.OpenFromMain.press;
import static bin.mt.mtza.OpenFromMain.row;
import static bin.mt.mtza.OpenFromMain.tap;
import static bin.mt.mtza.OpenFromMain.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import bin.mt.hex.HexEditor;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import java.lang.reflect.Field;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import bin.mt.arsc.ArscEditor;
import bin.mt.mtza.App;
import bin.mt.mtza.FontViewer;
import bin.mt.mtza.Main;
import bin.mt.mtza.PhotoViewer;
import bin.mt.mtza.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;

/** The local panes as Main shows them: browsing, the options menu, tapping a file, Main's dialogs. */
@RunWith(RobolectricTestRunner.class)
public class FolderPaneTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Left home folder, holding docs/deep and docs/note.txt ("hello").
     */
    private File left;
    private File right;
    /**
     * Kept so a test can recreate Main; main is then reassigned from it.
     */
    private ActivityController<Main> controller;
    private Main main;

    @Before
    public void start() throws Exception {
        left = tmp.newFolder("left");
        right = tmp.newFolder("right");
        new File(left, "docs/deep").mkdirs();
        Files.write(new File(left, "docs/note.txt").toPath(), "hello".getBytes());
        App.preferences.edit().putString("home_path_left", left.getPath())
                .putString("home_path_right", right.getPath()).commit();
        Main.leftActive = true;
        // setup() runs the activity through create, start and resume, so both panes list their
        // home folders when a test begins.
        controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
    }

    private String subtitle() {
        return ((TextView) main.findViewById(R.id.pane_info)).getText().toString();
    }

    /** The item of the options menu Main shows now; null when it is not offered. */
    private MenuItem shown(int id) {
        // Advances the main looper by 100 ms so a menu update posted after the last action has run
        // before the lookup.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        return main.toolbarView.getMenu().findItem(id);
    }

    private static ListView list(View v) {
        return find(v, ListView.class);
    }

    @Test
    public void browsesFoldersWithHistoryAndSubtitle() throws Exception {
        BaseFileList<?> pane = main.leftList;
        // names gives the rows in order: the parent row first, then folders before files.
        assertEquals(".. docs", names(pane));
        // Registers StatFs figures for docs (1000 blocks, 250 free, 250 available) so the subtitle
        // has sizes to show.
        ShadowStatFs.registerStats(new File(left, "docs"), 1000, 250, 250);
        tap(pane, "docs");
        // parentPath ends with a slash, unlike currentPath, as the restart test shows.
        assertEquals(left + "/docs/", pane.parentPath);
        assertEquals(left + "/docs/", main.getSupportActionBar().getTitle().toString());
        assertEquals(".. deep note.txt", names(pane));
        // The line under the toolbar: used / total space, then the mount state.
        assertTrue(subtitle(), subtitle().matches("  \\S.* / \\S.*  R[OW]"));
        tap(pane, "deep");
        tap(pane, "..");
        assertEquals(left + "/docs/", pane.parentPath);
        // ".." records no history: back goes to the folder deep was entered from, then on.
        pane.goUp();
        assertEquals(left + "/docs/", pane.parentPath);
        pane.goUp();
        assertEquals(left + "/", pane.parentPath);
        assertFalse(pane.canGoUp());
        // Forward is taken from the menu Main shows now, so it must be offered after going back.
        shadowOf(main).clickMenuItem(shown(R.id.menu_forward).getItemId());
        assertEquals(left + "/docs/", pane.parentPath);
        new File(left, "docs/new.txt").createNewFile();
        // A file made outside the program appears only after the refresh item reloads the folder.
        shadowOf(main).clickMenuItem(R.string.str0196);
        assertEquals(".. deep new.txt note.txt", names(pane));
        // The empty right home lists only its parent row.
        assertEquals("..", names(main.rightList));
    }

    @Test
    public void panesSurviveARestartOfMain() throws Exception {
        tap(main.leftList, "docs");
        main.leftList.setSelectionMode(true);
        // Checks note.txt by its row index, with no view passed.
        main.leftList.toggleEntry(null, row(main.leftList, "note.txt"));
        // recreate destroys and rebuilds Main, so the checks below test what the panes saved and
        // restored: folder, selection mode and the checked entry.
        main = controller.recreate().get();
        BaseFileList<?> pane = main.leftList;
        assertEquals(left + "/docs/", pane.parentPath);
        assertEquals(left + "/docs", pane.currentPath);
        assertTrue(pane.selectionMode);
        assertEquals(1, pane.selectedCount);
        assertEquals("note.txt", pane.getSelectedEntries().get(0).name);
        assertEquals(right + "/", main.rightList.parentPath);
        pane.clearSelection();
        pane.goUp();
        assertEquals(left + "/", pane.parentPath);
    }

    @Test
    public void tappedFileOpensInTheViewerItsTypeCallsFor() throws Exception {
        for (String name : new String[]{"a.png", "b.png", "f.ttf", "resources.arsc"}) {
            new File(left, name).createNewFile();
        }
        BaseFileList<?> pane = main.leftList;
        // The files were created after Main loaded, so the pane must reload to list them.
        pane.reload();
        tap(pane, "b.png");
        ShadowActivity.IntentForResult photo = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PhotoViewer.class.getName(), photo.intent.getComponent().getClassName());
        // The photo viewer is started for a result with code 1000 and gets every image in the
        // folder, plus the tapped one's index: b.png is 1, after a.png.
        assertEquals(1000, photo.requestCode);
        assertEquals("[" + left + "/a.png, " + left + "/b.png]", photo.intent.getStringArrayListExtra("path").toString());
        assertEquals(1, photo.intent.getIntExtra("position", -1));
        // Each case gives the file, the viewer name picked from the menu its tap shows, and the
        // activity class expected.
        String[][] cases = {{"f.ttf", "Font viewer", FontViewer.class.getName()},
                {"resources.arsc", "Resource table editor", ArscEditor.class.getName()}};
        for (String[] c : cases) {
            tap(pane, c[0]);
            pick(c[1]);
            Intent viewer = shadowOf(main).getNextStartedActivity();
            assertEquals(c[2], viewer.getComponent().getClassName());
            assertEquals(new File(left, c[0]).getPath(), viewer.getData().getPath());
        }
        // Any other file goes to the other applications, through the system chooser.
        tap(main.leftList, "docs");
        tap(pane, "note.txt");
        // The tap menu of note.txt holds two items, one being the open item picked next.
        assertEquals(2, list(dialog().getWindow().getDecorView()).getAdapter().getCount());
        pick(main.getString(R.string.str0193));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The MIME type follows from the .txt extension.
        assertEquals("text/plain", view.getType());
        assertEquals(left + "/docs/note.txt", view.getData().getPath());
    }

    @Test
    public void imageViewerGetsAtMost200ImagesCentredOnTheTappedOne() throws Exception {
        for (int i = 0; i < 250; i++) {
            // Zero-padded names make the name order equal the numeric order, 000 to 249.
            new File(left, String.format("%03d.jpg", i)).createNewFile();
        }
        main.leftList.reload();
        // Centred where it can be: 80 before the tapped one would leave too few after it.
        tap(main.leftList, "180.jpg");
        Intent photo = shadowOf(main).getNextStartedActivity();
        java.util.List<String> paths = photo.getStringArrayListExtra("path");
        assertEquals(200, paths.size());
        // 250 images with a cap of 200: 100 on either side of 180 would run past 249, so the
        // window ends at 249 and starts at 50, and 180 - 50 = 130.
        assertEquals(130, photo.getIntExtra("position", -1));
        assertEquals(left + "/180.jpg", paths.get(130));
        assertEquals(left + "/249.jpg", paths.get(199));
        tap(main.leftList, "090.jpg");
        photo = shadowOf(main).getNextStartedActivity();
        // For 090 the window cannot start before 000, so it starts there and the index is the
        // file's own, 90.
        assertEquals(90, photo.getIntExtra("position", -1));
        assertEquals(left + "/000.jpg", photo.getStringArrayListExtra("path").get(0));
    }

    @Test
    public void longPressSharesOrOpensWith() throws Exception {
        BaseFileList<?> pane = main.leftList;
        tap(pane, "docs");
        act(pane, "note.txt", R.string.str01a1);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The stream extra is a file Uri whose path is that of the file.
        assertEquals(left + "/docs/note.txt", ((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        act(pane, "note.txt", R.string.str0193);
        // The open item wraps the view intent in a chooser, so it is read back through
        // EXTRA_INTENT.
        Intent view = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(left + "/docs/note.txt", view.getData().getPath());
        // A checked folder among several cannot be shared: its item does nothing.
        pane.setSelectionMode(true);
        pane.selectAll();
        act(pane, "note.txt", R.string.str01a1);
        assertNull(shadowOf(main).getNextStartedActivity());
        // One checked file: Open acts on it, not on the row pressed before checked mode.
        pane.setSelectionMode(false);
        // Records deep as the pressed row; its menu is closed unused.
        pane.onItemLongClick(null, null, row(pane, "deep"), 0);
        dialog().dismiss();
        pane.setSelectionMode(true);
        // In checked mode the tap checks note.txt instead of opening it.
        tap(pane, "note.txt");
        act(pane, "note.txt", R.string.str0193);
        view = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(left + "/docs/note.txt", view.getData().getPath());
    }

    private AlertDialog menuDialog(int id) {
        shadowOf(main).clickMenuItem(id);
        // The menu items used with this helper open AlertDialogs, hence the cast.
        return (AlertDialog) dialog();
    }

    @Test
    public void menuSelectsAllSetsHomeAndBookmarksAFolderTheBookmarksOpen() throws Exception {
        BaseFileList<?> pane = main.leftList;
        // With no bookmarks yet, the dialog is only shown and closed.
        AlertDialog none = menuDialog(R.id.menu_bookmarks);
        ShadowLooper.idleMainLooper();
        none.dismiss();
        tap(pane, "docs");
        shadowOf(main).clickMenuItem(R.string.str0272);
        // Select all in docs checks deep and note.txt, every row but the parent.
        assertEquals(2, pane.selectedCount);
        pane.clearSelection();
        // Sets docs as the home folder; the last line of the test shows a new Main opening there.
        shadowOf(main).clickMenuItem(R.string.str01a0);
        assertEquals(main.getString(R.string.str027f), message());
        shadowOf(main).clickMenuItem(R.string.str017b);
        // Bookmarking docs twice leaves it stored once, with the second click showing a different
        // message.
        shadowOf(main).clickMenuItem(R.string.str017b);
        assertEquals(main.getString(R.string.str02a4), message());
        assertArrayEquals(new String[]{left + "/docs"}, App.preferences.getStringArray("bookmarks"));
        tap(pane, "..");
        RecyclerView rows = find(menuDialog(R.id.menu_bookmarks).getWindow().getDecorView(), RecyclerView.class);
        ShadowLooper.idleMainLooper();
        // One row for the one bookmark; clicking it opens docs.
        assertEquals(1, rows.getChildCount());
        rows.getChildAt(0).performClick();
        assertEquals(left + "/docs/", pane.parentPath);
        // A bookmarked file opens its folder with the file marked.
        act(pane, "note.txt", R.string.str017b);
        tap(pane, "..");
        rows = find(menuDialog(R.id.menu_bookmarks).getWindow().getDecorView(), RecyclerView.class);
        ShadowLooper.idleMainLooper();
        rows.getChildAt(1).performClick();
        assertEquals(left + "/docs/", pane.parentPath);
        assertTrue(pane.entries[row(pane, "note.txt")].highlighted);
        // The next start opens the left pane at its home folder.
        assertEquals(left + "/docs/", Robolectric.buildActivity(Main.class).setup().get().leftList.parentPath);
    }

    @Test
    public void sortChoicePersistsAndOrdersTheFolder() throws Exception {
        // z.txt has 100 bytes and b.txt none, so the order chosen below puts z.txt first, unlike
        // the name order.
        Files.write(new File(left, "z.txt").toPath(), new byte[100]);
        new File(left, "b.txt").createNewFile();
        BaseFileList<?> pane = main.leftList;
        pane.reload();
        assertEquals(".. docs b.txt z.txt", names(pane));
        AlertDialog sort = menuDialog(R.string.str01a2);
        sort.findViewById(R.id.id0101).performClick();
        press(sort, AlertDialog.BUTTON_POSITIVE);
        assertEquals(".. docs z.txt b.txt", names(pane));
        // Only this folder: by name again; the reset drops the folder's own order.
        sort = menuDialog(R.string.str01a2);
        ((CheckBox) sort.findViewById(R.id.id015d)).setChecked(true);
        sort.findViewById(R.id.id0100).performClick();
        press(sort, AlertDialog.BUTTON_POSITIVE);
        assertEquals(".. docs b.txt z.txt", names(pane));
        // A new process loads what the dialog saved.
        Field loaded = AppConfig.class.getDeclaredField("preferencesLoaded");
        loaded.setAccessible(true);
        loaded.setBoolean(null, false);
        AppConfig.fileCmpSortLeft = 0;
        AppConfig.sortOnlyInPath.clear();
        // Date format "3" is stored as well, so the row dates can be checked in that form below.
        App.preferences.edit().putString("date_time_format", "3").commit();
        AppConfig.loadPreferences();
        assertEquals(2, AppConfig.fileCmpSortLeft);
        assertEquals(Integer.valueOf(0), AppConfig.sortOnlyInPath.get("file:" + left));
        sort = menuDialog(R.string.str01a2);
        // The neutral button drops the folder's own order, so the global order applies again, with
        // z.txt first.
        press(sort, AlertDialog.BUTTON_NEUTRAL);
        assertEquals(".. docs z.txt b.txt", names(pane));
        // The rows write dates in the format the settings chose (day first).
        assertTrue(((FileEntry) pane.entries[1]).info.matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d"));
        // The static sort and date settings are set back to 0 for later tests.
        AppConfig.fileCmpSortLeft = 0;
        TimeUtils.setFormat(0);
    }

    @Test
    public void newFolderAndPaste() throws Exception {
        AlertDialog create = menuDialog(R.string.str019e);
        ((EditText) create.findViewById(R.id.id006f)).setText("made");
        press(create, AlertDialog.BUTTON_POSITIVE);
        assertTrue(new File(left, "made").isDirectory());
        assertTrue(main.leftList.entries[row(main.leftList, "made")].highlighted);
        View made = main.leftList.getView(row(main.leftList, "made"), null, main.leftList.listView);
        // The new folder's name is drawn in the theme's accent color.
        assertEquals(ThemeManager.colorAccent, ((TextView) made.findViewById(R.id.id0082)).getCurrentTextColor());
        // Nothing in the program fills the local clipboard yet: the test puts a path on it.
        Field field = FolderListing.class.getDeclaredField("clipboard");
        field.setAccessible(true);
        ((ClipboardHolder) field.get(null)).items.add(new File(left, "docs/note.txt").getPath());
        // Clearing the flag makes the right pane the active one and so the paste target.
        Main.leftActive = false;
        shadowOf(main).clickMenuItem(R.string.str026a);
        assertEquals("hello", new String(Files.readAllBytes(new File(right, "note.txt").toPath())));
        assertEquals(".. note.txt", names(main.rightList));
        // Pasting empties the clipboard.
        assertTrue(((ClipboardHolder) field.get(null)).items.isEmpty());
    }

    @Test
    public void mountToggleRemountsThroughTheSuStandIn() throws Exception {
        File table = tmp.newFile("mounts");
        Files.write(table.toPath(), ("/dev/x " + left + " ext4 ro,seclabel 0 0\n").getBytes());
        String saved = MountTable.mountsFile;
        MountTable.mountsFile = table.getPath();
        try {
            // With an empty su command the toggle fails with a message and the mount stays RO.
            App.preferences.edit().putString("su_command", "").commit();
            tap(main.leftList, "docs");
            assertTrue(subtitle().endsWith("RO"));
            shadowOf(main).clickMenuItem(R.string.str0198);
            assertEquals(main.getString(R.string.str01bc), message());
            // The su command now runs the shell script from stubs on the table, which rewrites ro
            // to rw.
            App.preferences.edit().putString("su_command", "sh " + new File("stubs/su").getAbsolutePath() + " " + table).commit();
            shadowOf(main).clickMenuItem(R.string.str0198);
            assertEquals(main.getString(R.string.str02a6), message());
            assertTrue(subtitle().endsWith("RW"));
            // Once RW, the menu item's title changes to the opposite action.
            assertEquals(main.getString(R.string.str0197), shown(R.string.str0198).getTitle().toString());
            assertTrue(new String(Files.readAllBytes(table.toPath())).contains(" rw,seclabel"));
            // A third click remounts read-only again.
            shadowOf(main).clickMenuItem(R.string.str0198);
            assertEquals(main.getString(R.string.str02a7), message());
            assertTrue(subtitle().endsWith("RO"));
        } finally {
            MountTable.mountsFile = saved;
        }
    }

    @Test
    public void jumpToLocationOpensItInTheActivePane() throws Exception {
        File sd = tmp.newFolder("sd");
        // volumes is static; holding one SD entry makes the jump list offer that folder, and it is
        // cleared in finally.
        StorageUtil.volumes.clear();
        StorageUtil.volumes.add(new StorageEntry(sd, "1234-ABCD", "SD card"));
        try {
            menuDialog(R.id.menu_jump_to);
            // This entry opens the right pane's folder, but in the active left pane.
            pick(main.getString(R.string.str007f, "right"));
            assertEquals(right + "/", main.leftList.parentPath);
            menuDialog(R.id.menu_jump_to);
            pick(main.getString(R.string.str0271));
            assertEquals(sd + "/", main.leftList.parentPath);
        } finally {
            StorageUtil.volumes.clear();
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void checkedFilesOpenInAViewer() throws Exception {
        BaseFileList<?> pane = main.leftList;
        tap(pane, "docs");
        Files.write(new File(left, "docs/b.bin").toPath(), new byte[]{7});
        pane.reload();
        // The open-checked item is not offered until something is checked.
        assertNull(shown(R.id.menu_open_checked));
        pane.setSelectionMode(true);
        pane.toggleEntry(null, row(pane, "note.txt"));
        AlertDialog open = menuDialog(shown(R.id.menu_open_checked).getItemId());
        ListView files = list(open.getWindow().getDecorView());
        assertEquals(2, files.getCount());
        // The dialog lists both files, b.bin first, with note.txt, the checked one, ticked at
        // index 1.
        assertTrue(files.isItemChecked(1));
        files.performItemClick(null, 1, 1);
        // Unticking the only ticked file and confirming shows a toast and keeps the dialog open.
        press(open, AlertDialog.BUTTON_POSITIVE);
        assertEquals(main.getString(R.string.str0279), ShadowToast.getTextOfLatestToast());
        assertTrue(open.isShowing());
        files.performItemClick(null, 0, 0);
        files.performItemClick(null, 1, 1);
        // With both ticked, confirming starts HexEditor with both paths and closes the dialog.
        press(open, AlertDialog.BUTTON_POSITIVE);
        Intent viewer = shadowOf(main).getNextStartedActivity();
        assertEquals(HexEditor.class.getName(), viewer.getComponent().getClassName());
        assertArrayEquals(new String[]{left + "/docs/b.bin", left + "/docs/note.txt"}, viewer.getStringArrayExtra("files"));
        assertFalse(open.isShowing());
        // The viewer opens each file in an editor of its own (the last one started comes first).
        HexEditor list = Robolectric.buildActivity(HexEditor.class, viewer).setup().get();
        // The editors come last-started first: note.txt, whose first byte is 104 ('h'), then b.bin
        // with 7.
        for (String bytes : new String[]{"104", "7"}) {
            HexEditor editor = Robolectric.buildActivity(HexEditor.class, shadowOf(list).getNextStartedActivity()).setup().get();
            waitFor(() -> editor.hexView.document.size != 0);
            assertEquals(bytes, String.valueOf(editor.hexView.document.content[0]));
        }
        // Once it has started an editor for each file, the list activity finishes.
        assertTrue(list.isFinishing());
    }

    @Test
    public void documentHandedToMainIsSavedIntoTheActivePane() throws Exception {
        File source = tmp.newFile("photo.jpg");
        Files.write(source.toPath(), "picture".getBytes());
        // left already has a photo.jpg, so the saved copy is named "photo (1).jpg".
        new File(left, "photo.jpg").createNewFile();
        main = Robolectric.buildActivity(Main.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(source))).setup().get();
        assertEquals(main.getString(R.string.str0094), message());
        // The positive button saves into the active pane; the copy completes later, hence the
        // wait.
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        File target = new File(left, "photo (1).jpg");
        waitFor(() -> names(main.leftList).contains("photo (1).jpg"));
        assertEquals("picture", new String(Files.readAllBytes(target.toPath())));
        assertTrue(main.leftList.entries[row(main.leftList, "photo (1).jpg")].highlighted);
        // A document that cannot be read ends in its error.
        source.delete();
        main = Robolectric.buildActivity(Main.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(source))).setup().get();
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        // The second Main receives the deleted file, and its error message names that path.
        waitFor(() -> message().contains("photo.jpg"));
        assertTrue(message(), message().contains(source.getPath()));
    }
}

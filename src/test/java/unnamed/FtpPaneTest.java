/*
 * Drives Main's FTP pane under Robolectric against a TestFtpServer whose home holds a.txt ("abc"),
 * dir/b.txt ("hello") and an empty dir/sub, with a local temp folder as the home of both panes.
 * Every test opens the session through the menu dialog (serverDialog, then open) and then works
 * the pane by clicks, menu items and dialog buttons. Listings and transfers finish on worker
 * threads, so checks poll with waitFor or at, and those alternate a real sleep with advancing the
 * main looper through tick. Tests also set static state such as Main.leftActive and
 * AppConfig.fileCmpReverseLeft before acting on it.
 */
package unnamed;

import static bin.mt.mtza.OpenFromMain.act;
import static bin.mt.mtza.OpenFromMain.dialog;
import static bin.mt.mtza.OpenFromMain.message;
import static bin.mt.mtza.OpenFromMain.names;
import static bin.mt.mtza.OpenFromMain.pick;
import static bin.mt.mtza.OpenFromMain.press;
import static bin.mt.mtza.OpenFromMain.row;
import static bin.mt.mtza.OpenFromMain.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import bin.mt.mtza.App;
import bin.mt.mtza.Main;
import bin.mt.mtza.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The FTP pane's jobs from Main's "FTP server" dialog, against a local FTP server. */
@RunWith(RobolectricTestRunner.class)
public class FtpPaneTest {
    /**
     * Built fresh for each test in start; its home is the remote root, which tests write to and
     * read back directly.
     */
    TestFtpServer server;
    /**
     * Home of both panes, so the right pane lists it as the download target and the upload source.
     */
    File local;
    /**
     * Kept so tests can recreate, pause and resume the activity; after recreate, main must be read
     * from it again because a new Main instance is made.
     */
    ActivityController<Main> controller;
    Main main;

    @Before
    public void start() throws Exception {
        server = new TestFtpServer();
        // The three bytes of a.txt are what the size column must show as SizeFormatter.format(3),
        // and the five bytes of dir/b.txt match the "(5)" that the properties test waits for.
        Files.write(new File(server.home, "a.txt").toPath(), "abc".getBytes());
        new File(server.home, "dir/sub").mkdirs();
        Files.write(new File(server.home, "dir/b.txt").toPath(), "hello".getBytes());
        local = Files.createTempDirectory("local").toFile();
        // Written with commit before the activity is built, and tests later compare getFolderPath
        // with local.getPath().
        App.preferences.edit().putString("home_path_left", local.getPath()).putString("home_path_right", local.getPath()).commit();
        controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** 10 ms pass, for the worker threads and on the main looper's clock. */
    static void tick() throws InterruptedException {
        // Both halves are needed: a sleep alone leaves results posted to the paused main looper
        // unrun, and idling alone gives background threads no time.
        Thread.sleep(10);
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
    }

    /**
     * Depth-first in child order, so the EditTexts of the server form come back as host, port,
     * user, password, path. A view that matches is added without searching its children, so
     * matches nested inside it are not collected.
     */
    static <T> void views(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                views(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
    }

    /** Fills Main's FTP server dialog (host, port, user, password, path) and presses button. */
    AlertDialog serverDialog(int button, String... values) {
        // Makes the left pane the active one; open and the tests then look for the session in
        // main.leftList.
        Main.leftActive = true;
        shadowOf(main).clickMenuItem(R.string.ftp_server);
        AlertDialog d = dialog();
        List<EditText> fields = new ArrayList<>();
        views(d.getWindow().getDecorView(), EditText.class, fields);
        // Values fill the first values.length fields in tree order; fields without a value keep
        // their text, and more values than fields throw IndexOutOfBoundsException.
        for (int i = 0; i < values.length; i++) {
            fields.get(i).setText(values[i]);
        }
        d.getButton(button).performClick();
        return d;
    }

    FtpFileList open() throws Exception {
        serverDialog(DialogInterface.BUTTON_POSITIVE, "127.0.0.1", "" + server.port, "user", "pass", "/");
        // Waits until the pane is swapped to FtpFileList, a listing is loaded and the list is
        // enabled again, the same end state that at waits for.
        waitFor(() -> main.leftList instanceof FtpFileList && main.leftList.entries != null && main.leftList.listView.isEnabled());
        return (FtpFileList) main.leftList;
    }

    void menu(int id) {
        shadowOf(main).clickMenuItem(id);
        // Runs what the menu handler posted before the caller's next assertion.
        ShadowLooper.idleMainLooper();
    }

    /** Waits until ftp shows path with these names. */
    static void at(BaseFileList ftp, String path, String names) throws InterruptedException {
        // Gives up after 500 ticks, about five seconds of sleep, rather than looping forever.
        for (int i = 0; i < 500 && !(path.equals(ftp.parentPath) && ftp.entries != null && names(ftp).equals(names) && ftp.listView.isEnabled()); i++) {
            tick();
        }
        // A single combined comparison makes a timeout report the actual state, for example
        // "/dir/.. sub b.txt" against "/null" when no listing loaded.
        assertEquals(path + names, ftp.parentPath + (ftp.entries == null ? null : names(ftp)));
    }

    static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()));
    }

    @Test
    public void openSessionShowsErrorsAndSurvivesRestart() throws Exception {
        // A wrong password must show the error message, leave the left pane a FolderListing and
        // drop every server connection before the real login.
        serverDialog(DialogInterface.BUTTON_POSITIVE, "127.0.0.1", "" + server.port, "user", "wrong", "/");
        waitFor(() -> message().startsWith(main.getString(R.string.str02f6) + ": "));
        assertTrue(main.leftList instanceof FolderListing);
        waitFor(() -> server.connections() == 0);
        FtpFileList ftp = open();
        assertEquals("dir a.txt", names(ftp));
        // No home-screen shortcut for a server's folder.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertNull(main.toolbarView.getMenu().findItem(R.id.menu_shortcut));
        // Row 0 is dir, since the root lists as "dir a.txt".
        ftp.onItemClick(null, null, 0, 0);
        at(ftp, "/dir/", ".. sub b.txt");
        // Recorded so the session restored after recreate can be checked to use no more
        // connections than the one it replaces.
        int connections = server.connections();
        controller.recreate();
        main = controller.get();
        waitFor(() -> main.leftList instanceof FtpFileList);
        at(main.leftList, "/dir/", ".. sub b.txt");
        waitFor(() -> server.connections() == connections);
        menu(R.string.str0186);
        assertEquals(local.getPath(), main.leftList.getFolderPath());
        open();
        // A second restart checks that a session left at the root comes back at "/" as well.
        controller.recreate();
        main = controller.get();
        waitFor(() -> main.leftList instanceof FtpFileList);
        at(main.leftList, "/", "dir a.txt");
        menu(R.string.str018e);
        assertEquals(local.getPath(), main.leftList.getFolderPath());
    }

    @Test
    public void browseHistoryReloadAndReconnect() throws Exception {
        FtpFileList ftp = open();
        ftp.onItemClick(null, null, row(ftp, "dir"), 0);
        at(ftp, "/dir/", ".. sub b.txt");
        ftp.goUp();
        at(ftp, "/", "dir a.txt");
        ftp.goForward();
        at(ftp, "/dir/", ".. sub b.txt");
        // Back walks the history: from /dir it returns to the root, and a second press at the root
        // only shows a toast (rowsSortAndClose shows that a further press closes the pane).
        ftp.onBackPressed();
        at(ftp, "/", "dir a.txt");
        ftp.onBackPressed();
        assertEquals(main.getString(R.string.str02b9), ShadowToast.getTextOfLatestToast());
        // The file is added on the server and the client is dropped, so the reload action must
        // both reconnect and list new.txt.
        Files.write(new File(server.home, "new.txt").toPath(), new byte[0]);
        ftp.ftpClient.disconnect(false);
        menu(R.string.str0196);
        at(ftp, "/", "dir a.txt new.txt");
        assertTrue(ftp.ftpClient.isConnected());
    }

    @Test
    public void rowsSortAndClose() throws Exception {
        FtpFileList ftp = open();
        Files.write(new File(server.home, "b.txt").toPath(), new byte[0]);
        menu(R.string.str01a2);
        ((CheckBox) dialog().findViewById(R.id.id015e)).setChecked(true);
        press(DialogInterface.BUTTON_POSITIVE);
        at(ftp, "/", "dir b.txt a.txt");
        // Resets the static that the sort dialog set; static state outlives this test.
        AppConfig.fileCmpReverseLeft = false;
        // Builds a row through getView with no recycled view, so the name, size and info columns
        // are freshly bound.
        View row = ftp.getView(row(ftp, "a.txt"), null, ftp.listView);
        assertEquals("a.txt", ((TextView) row.findViewById(R.id.id0082)).getText().toString());
        assertEquals(SizeFormatter.format(3), ((TextView) row.findViewById(R.id.id0083)).getText().toString());
        assertEquals(ftp.entries[row(ftp, "a.txt")].info, ((TextView) row.findViewById(R.id.id007f)).getText().toString());
        // Created so the close can be seen to delete it.
        ftp.tempDir.mkdirs();
        menu(R.string.str0186);
        assertTrue(main.leftList instanceof FolderListing);
        assertFalse(ftp.tempDir.exists());
        waitFor(() -> server.connections() == 0);
        FtpFileList again = open();
        // On a fresh session the first back press keeps the pane and the second closes it and
        // restores the FolderListing.
        again.onBackPressed();
        assertSame(again, main.leftList);
        again.onBackPressed();
        assertTrue(again.closed);
        assertTrue(main.leftList instanceof FolderListing);
    }

    @Test
    public void openRemoteFileThenItsUnchangedCopyIsDeleted() throws Exception {
        FtpFileList ftp = open();
        ftp.onItemClick(null, null, row(ftp, "a.txt"), 0);
        pick(main.getString(R.string.str0193));
        File copy = new File(ftp.tempDir, "a.txt");
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals("abc", read(copy));
        // The pause and resume cycle is what removes the unchanged copy; opening the file again
        // must download it anew and register a pending action under the pane's tabId.
        controller.pause().resume();
        assertFalse(copy.exists());
        act(ftp, "a.txt", R.string.str0193);
        waitFor(() -> copy.exists() && Main.pendingActions.get(ftp.tabId) != null);
    }

    @Test
    public void deleteFilesAndFolders() throws Exception {
        FtpFileList ftp = open();
        // dir is not empty, so the delete must remove it with its contents on the server.
        act(ftp, "dir", R.string.str0184);
        press(DialogInterface.BUTTON_POSITIVE);
        at(ftp, "/", "a.txt");
        assertFalse(new File(server.home, "dir").exists());
    }

    @Test
    public void downloadIntoTheOtherPaneAsksOnConflictsAndMarksNewFiles() throws Exception {
        // A local a.txt already exists, so the download meets a name conflict.
        Files.write(new File(local, "a.txt").toPath(), "old".getBytes());
        FtpFileList ftp = open();
        menu(R.string.str0272);
        act(ftp, "a.txt", R.string.str0187);
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> message().contains("a.txt") && dialog().getButton(DialogInterface.BUTTON_NEUTRAL) != null);
        // Keeping both leaves the old a.txt and stores the download as "a (1).txt".
        press(DialogInterface.BUTTON_NEUTRAL);
        BaseFileList right = main.rightList;
        at(right, right.parentPath, ".. dir a (1).txt a.txt");
        waitFor(() -> !dialog().isShowing() && !ftp.selectionMode);
        assertEquals("old", read(new File(local, "a.txt")));
        assertEquals("abc", read(new File(local, "a (1).txt")));
        assertEquals("hello", read(new File(local, "dir/b.txt")));
        assertTrue(new File(local, "dir/sub").isDirectory());
        // Only entries the copy created are highlighted; the a.txt that was already there is not.
        assertTrue(((ListEntry) right.entries[row(right, "a (1).txt")]).highlighted);
        assertTrue(((ListEntry) right.entries[row(right, "dir")]).highlighted);
        assertFalse(((ListEntry) right.entries[row(right, "a.txt")]).highlighted);
    }

    @Test
    public void uploadReplacesAnExistingFile() throws Exception {
        Files.write(new File(local, "a.txt").toPath(), "new".getBytes());
        FtpFileList ftp = open();
        BaseFileList right = main.rightList;
        // a.txt was written after the activity was set up, so the right pane needs a reload to
        // list it.
        right.reload();
        at(right, right.parentPath, ".. a.txt");
        // Makes the right pane the active one, so the action runs from the local side.
        Main.leftActive = false;
        act(right, "a.txt", R.string.str01a5);
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> message().contains("a.txt") && dialog().getButton(DialogInterface.BUTTON_NEUTRAL) != null);
        // Here the positive button of the conflict dialog replaces the server's a.txt with the
        // local "new".
        press(DialogInterface.BUTTON_POSITIVE);
        // readQuietly yields null while the file cannot be read, so waitFor keeps polling instead
        // of failing.
        waitFor(() -> "new".equals(readQuietly(new File(server.home, "a.txt"))));
        at(ftp, "/", "dir a.txt");
    }

    /**
     * Returns null on any read failure.
     */
    static String readQuietly(File f) {
        try {
            return read(f);
        } catch (Exception e) {
            return null;
        }
    }

    @Test
    public void moveRefusesItsOwnFolderAndRenames() throws Exception {
        FtpFileList ftp = open();
        // dir is marked for moving; pasting it into its own parent is refused with one message and
        // into itself with another naming dir.
        act(ftp, "dir", R.string.str0192);
        menu(R.string.str0192);
        assertEquals(main.getString(R.string.str02ba), message());
        ftp.onItemClick(null, null, row(ftp, "dir"), 0);
        at(ftp, "/dir/", ".. sub b.txt");
        menu(R.string.str0192);
        assertEquals(main.getString(R.string.str01a7, "dir"), message());
        menu(R.string.str0052);
        // This menu action drops the pending move.
        assertNull(ftp.pendingOperation);
        ftp.onBackPressed();
        at(ftp, "/", "dir a.txt");
        act(ftp, "a.txt", R.string.str0192);
        ftp.onItemClick(null, null, row(ftp, "dir"), 0);
        at(ftp, "/dir/", ".. sub b.txt");
        menu(R.string.str0192);
        at(ftp, "/dir/", ".. sub a.txt b.txt");
        // A change of case only must rename the file in place: dir afterwards holds A.TXT and no
        // a.txt.
        act(ftp, "a.txt", R.string.str019a);
        List<EditText> fields = new ArrayList<>();
        views(dialog().getWindow().getDecorView(), EditText.class, fields);
        fields.get(0).setText("A.TXT");
        press(DialogInterface.BUTTON_POSITIVE);
        at(ftp, "/dir/", ".. sub A.TXT b.txt");
        assertArrayEquals(new String[]{"A.TXT"}, new File(server.home, "dir").list((d, n) -> n.startsWith("a") || n.startsWith("A")));
        menu(R.string.str0272);
        act(ftp, "b.txt", R.string.str019a);
        fields.clear();
        views(dialog().getWindow().getDecorView(), EditText.class, fields);
        // After the earlier menu action the rename covers the entries of /dir; with this pattern
        // sub becomes 1_sub and b.txt becomes 3_b.txt.
        fields.get(0).setText("{O}_{P}{S}");
        press(DialogInterface.BUTTON_POSITIVE);
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> new File(server.home, "dir/1_sub").isDirectory() && new File(server.home, "dir/3_b.txt").exists());
    }

    @Test
    public void propertiesNewFolderAndConnectionTest() throws Exception {
        FtpFileList ftp = open();
        act(ftp, "dir", R.string.str0195);
        Dialog info = dialog();
        // The folder size is filled in later, so the dialog is polled until it shows "(5)".
        waitFor(() -> text(info.getWindow().getDecorView()).contains("(5)"));
        String shown = text(info.getWindow().getDecorView());
        assertTrue(shown, shown.contains(main.getString(R.string.name) + "\ndir\n") && shown.contains(main.getString(R.string.folders) + "\n1\n") && !shown.contains(main.getString(R.string.link_target)));
        info.dismiss();
        menu(R.string.str019e);
        List<EditText> fields = new ArrayList<>();
        views(dialog().getWindow().getDecorView(), EditText.class, fields);
        // A name equal to the existing dir apart from case is refused with a toast and the dialog
        // stays open, so the same field is edited and submitted again.
        fields.get(0).setText("DIR");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(main.getString(R.string.str00d0), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        fields.get(0).setText("new");
        press(DialogInterface.BUTTON_POSITIVE);
        at(ftp, "/", "dir new a.txt");
        assertTrue(((ListEntry) ftp.entries[row(ftp, "new")]).highlighted);
        // The neutral button runs a connection test with the form's values; the form must still be
        // showing once the result message appears.
        Dialog form = serverDialog(DialogInterface.BUTTON_NEUTRAL, "127.0.0.1", "" + server.port, "user", "pass", "/dir");
        waitFor(() -> message().equals(main.getString(R.string.str0107)));
        assertTrue("form", form.isShowing());
    }

    /** The texts shown in v's tree, a line each. */
    static String text(View v) {
        List<TextView> texts = new ArrayList<>();
        views(v, TextView.class, texts);
        StringBuilder sb = new StringBuilder();
        for (TextView t : texts) {
            // Skips views that are not shown, so hidden labels such as an absent link-target row
            // leave no text.
            if (t.isShown()) {
                sb.append(t.getText()).append('\n');
            }
        }
        return sb.toString();
    }
}

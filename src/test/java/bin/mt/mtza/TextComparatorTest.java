/*
 * Exercises TextComparator, the activity that shows a diff of two text files as HTML in a WebView.
 * The tests reach it through the file list's str017e action, through TextComparator.compare, and
 * through Main's compare dialog. Each route leaves a started intent, which the test builds into
 * the activity. The diff runs off the main thread, so page and message poll until either the HTML
 * has been loaded or a message dialog appears. collapseUnchanged and compareFlags are static and
 * last for the whole run, so the tests that change them set them back.
 */
package bin.mt.mtza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileWriter;
import java.util.LinkedList;

import unnamed.DiffDialogTask;

/**
 * Comparing two text files, from the file list's compare entry and from Main's compare dialog,
 * with collapse, find and the error paths.
 */
@RunWith(RobolectricTestRunner.class)
public class TextComparatorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * TemporaryFolder.newFile throws if the name already exists in this test's folder, so each
     * test gives every file a new name.
     */
    private File file(String name, String text) throws Exception {
        File f = folder.newFile(name);
        try (FileWriter w = new FileWriter(f)) {
            w.write(text);
        }
        return f;
    }

    /** Opens the comparator as FolderListing's str017e does and waits for its page or message. */
    private TextComparator open(File left, File right) {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        TextComparator.compare(main, left, right);
        // compare only starts an intent on main; building that intent is what creates and sets up
        // the comparator.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(TextComparator.class, intent).setup().get();
    }

    private static String page(TextComparator c) throws Exception {
        ShadowWebView web = shadowOf(TextComparator.getWebView(c));
        // The WebView gets its HTML in a single loadDataWithBaseURL call once the diff finishes,
        // so a non-null last load means the page is ready.
        OpenFromMain.waitFor(() -> web.getLastLoadDataWithBaseURL() != null);
        return web.getLastLoadDataWithBaseURL().data;
    }

    /** Waits for the message dialog and checks that no other dialog (the loading one) is up. */
    private static String message() throws Exception {
        OpenFromMain.waitFor(() -> !OpenFromMain.message().isEmpty());
        Dialog latest = ShadowDialog.getLatestDialog();
        // Every dialog other than the latest must be closed, which proves the loading dialog went
        // away when the error was reported.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertTrue(d == latest || !d.isShowing());
        }
        String text = OpenFromMain.message();
        // Dismissed so the message does not stay over later steps of the same test.
        latest.dismiss();
        return text;
    }

    @Test
    public void twoCheckedFilesShowTheirChangedLines() throws Exception {
        file("a.txt", "one\ntwo\nthree <x>\n");
        file("b.txt", "one\ntwo\nthree <y>\nfour\n");
        // Names ascending, whatever order an earlier test left (AppConfig loads once a run).
        unnamed.AppConfig.fileCmpSortLeft = 0;
        unnamed.AppConfig.fileCmpReverseLeft = false;
        unnamed.AppConfig.sortOnlyInPath.clear();
        // Opens Main on the test folder, so the file list holds a.txt and b.txt in ascending name
        // order.
        Main main = OpenFromMain.start(folder.getRoot());
        shadowOf(main).clickMenuItem(R.string.str0272);
        // str0272 is chosen from the menu first, then the str017e action is run on a.txt; the
        // comparator intent it starts is built into the activity below.
        OpenFromMain.act(main.leftList, "a.txt", R.string.str017e);
        TextComparator c = Robolectric.buildActivity(TextComparator.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Taken right after setup, the latest dialog is the loading one, which must be closed by
        // the time the page has loaded.
        Dialog loading = ShadowDialog.getLatestDialog();
        String html = page(c);
        assertFalse(loading.isShowing());
        assertTrue(html.contains("class=\"header\">---&nbsp;"));
        assertTrue(html.contains("data-line-number=\"3\"></td><td class=\"blob-num blob-num-deletion\" data-line-number=\"\">"));
        // The source's "<" and ">" are escaped, and only the differing character (x on the left, y
        // on the right) is wrapped in span class "x".
        assertTrue(html.contains("blob-code-deletion\">three &lt;<span class=\"x\">x</span>&gt;</td>"));
        assertTrue(html.contains("blob-code-addition\">three &lt;<span class=\"x\">y</span>&gt;</td>"));
        // b.txt has a fourth line that a.txt lacks, so it appears only as an addition row numbered
        // 4.
        assertTrue(html.contains("data-line-number=\"4\"></td><td class=\"blob-code blob-code-inner blob-code-addition e\">+</td>"));
        assertFalse(html.contains("No differences"));
    }

    @Test
    public void equalFilesSayNoDifferencesAndCollapseFoldsUnchangedLines() throws Exception {
        // Identical one-line files produce the "No differences" page and no diff rows.
        assertTrue(page(open(file("a.txt", "same\n"), file("b.txt", "same\n"))).contains("No differences"));

        StringBuilder text = new StringBuilder("changed\n");
        for (int i = 2; i <= 30; i++) {
            text.append("line ").append(i).append('\n');
        }
        TextComparator c = open(file("c.txt", text.toString()), file("d.txt", text.toString().replace("changed", "CHANGED")));
        assertTrue(page(c).contains("line 30"));
        shadowOf(c).clickMenuItem(R.id.menu_collapse);
        // Collapsing reloads the WebView, so the newest load holds the collapsed page.
        String collapsed = shadowOf(TextComparator.getWebView(c)).getLastLoadDataWithBaseURL().data;
        // Reset at once so later tests see full pages, since the flag is static.
        TextComparator.collapseUnchanged = false;
        assertTrue(collapsed.contains("line 11<") && !collapsed.contains("line 12<"));
        assertTrue(collapsed.contains(">......</td>"));
    }

    @Test
    public void compareDialogWithIgnoreCaseAndFindInPage() throws Exception {
        File left = file("a.txt", "Hello World\n");
        File right = file("b.txt", "hello world\n");
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.menu_compare);
        Dialog paths = ShadowDialog.getLatestDialog();
        ((EditText) paths.findViewById(R.id.compare_left)).setText(left.getPath());
        ((EditText) paths.findViewById(R.id.compare_right)).setText(right.getPath());
        paths.findViewById(R.id.compare_start).performClick();
        // Pressing the path dialog's start button opens a second dialog with compare options.
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) options.findViewById(R.id.compare_ignore_case)).setChecked(true);
        options.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        TextComparator c = Robolectric.buildActivity(TextComparator.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The two files differ only in letter case, so with ignore-case set the page reports no
        // differences.
        assertTrue(page(c).contains("No differences"));
        // compareFlags is static and still holds ignore-case, so it is cleared for later tests.
        TextComparator.compareFlags = 0;

        shadowOf(c).clickMenuItem(R.id.menu_find);
        EditText query = TextComparator.getSearchPanel(c).queryInput;
        assertTrue(query.isShown());
        query.setText("hello");
        // Right after typing, wide viewport is still on.
        assertTrue(TextComparator.getWebView(c).getSettings().getUseWideViewPort());
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        // It turns off only once the looper moves 300 ms ahead, so the query takes effect after a
        // delay rather than on every keystroke.
        assertFalse(TextComparator.getWebView(c).getSettings().getUseWideViewPort());
    }

    @Test
    public void unreadableFileAndFailedDiffShowTheErrorMessage() throws Exception {
        File missing = new File(folder.getRoot(), "missing.txt");
        // missing.txt is never created, so reading the right-hand file fails.
        TextComparator c = open(file("a.txt", "x\n"), missing);
        String text = message();
        // Only the prefix is fixed; the reason that follows the colon varies.
        assertTrue(text, text.startsWith("Cannot read " + missing.getPath() + ": "));

        // A diff that fails on its worker thread closes the loading dialog and says why.
        c = open(file("b.txt", "x\n"), file("c.txt", "y\n"));
        // Waits for the first diff to finish, so its result cannot overlap the failing task
        // started below.
        page(c);
        // Shown by hand so the task has a loading dialog to close when it fails.
        TextComparator.getLoadingDialog(c).show();
        // The raw LinkedList cast selects that constructor overload; the null list makes the diff
        // throw on the worker thread, and the message begins with the exception's class name.
        new Thread(new DiffDialogTask(c, (LinkedList) null, 3)).start();
        assertTrue(message().startsWith("java.lang.NullPointerException"));
    }
}

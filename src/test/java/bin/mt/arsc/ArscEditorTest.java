/*
 * Builds a real resources.arsc by writing a small res folder and running aapt, then drives the
 * ArscEditor activity under Robolectric through row clicks, long clicks, popup picks, dialog input
 * and back presses, checking the editor's mode, rows and title after each step. The UI helpers
 * share no state of their own: they act on the editor or on Robolectric's latest dialog or popup,
 * and most idle the main looper afterwards so the next lookup sees the list or dialog the action
 * produced. makeArsc must run before dump, because dump rebuilds its package from the out.ap_ that
 * makeArsc leaves under res-src. Saved tables are checked twice: by reopening them in the editor
 * and by aapt's own dump.
 */
package bin.mt.arsc;

import static bin.mt.mtza.OpenFromMain.dialog;
import static bin.mt.mtza.OpenFromMain.press;
import static bin.mt.mtza.OpenFromMain.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import bin.mt.mtza.OpenFromMain;
import bin.mt.mtza.R;
import unnamed.ViewMode;

/**
 * The resource-table editor on a resources.arsc that aapt makes from a small res folder.
 */
@RunWith(RobolectricTestRunner.class)
public class ArscEditorTest {

    /**
     * A fresh folder for each test, so every test compiles and edits its own copy of the table.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    File makeArsc() throws Exception {
        // Builds under the test's own temp root, which is also the root that dump(tmp.getRoot(),
        // ...) later expects.
        return makeArsc(tmp.getRoot());
    }

    /** Compiles a small res folder with aapt (in root/res-src) and returns its resources.arsc. */
    public static File makeArsc(File root) throws Exception {
        // The res tree gives each level something to browse: three default strings with a German
        // override of one, a style whose parent is another style, a string-array, an id item, a
        // dimen and an integer with a very long name.
        File dir = new File(root, "res-src");
        write(dir, "AndroidManifest.xml", "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"com.example.demo\"/>");
        write(dir, "res/values/strings.xml", "<resources><string name=\"app_name\">Demo</string>"
                + "<string name=\"hello\">Hello world</string><string name=\"bye\">Goodbye</string></resources>");
        write(dir, "res/values-de/strings.xml", "<resources><string name=\"hello\">Hallo Welt</string></resources>");
        write(dir, "res/values/styles.xml", "<resources><style name=\"Base\"><item name=\"android:textSize\">12sp</item></style>"
                + "<style name=\"Child\" parent=\"Base\"><item name=\"android:textColor\">#ff0000</item></style></resources>");
        write(dir, "res/values/arrays.xml", "<resources><string-array name=\"days\"><item>Mon</item><item>Tue</item></string-array>"
                + "<item type=\"id\" name=\"marker\"/><dimen name=\"pad\">4dp</dimen>"
                + "<integer name=\"" + new String(new char[150]).replace('\0', 'n') + "\">7</integer></resources>");
        // The unsigned package stays at res-src/out.ap_, where dump later reads it back.
        File apk = new File(dir, "out.ap_");
        // -I gives aapt the framework resources so the android: attributes in the styles resolve;
        // start throws IOException if no aapt can be run.
        Process p = new ProcessBuilder("aapt", "package", "-f", "-F", apk.getPath(), "-M", new File(dir, "AndroidManifest.xml").getPath(),
                "-S", new File(dir, "res").getPath(), "-I", "/usr/share/android-framework-res/framework-res.apk")
                .redirectErrorStream(true).start();
        // Output is drained before waitFor so a full pipe cannot stall aapt; stderr is merged in
        // so a failure message carries aapt's errors.
        String out = new String(readAll(p.getInputStream()), StandardCharsets.UTF_8);
        // A non-zero exit fails the test with aapt's output as the message.
        assertEquals(out, 0, p.waitFor());
        File arsc = new File(root, "resources.arsc");
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(apk))) {
            // Only the resources.arsc entry is copied out; if the package had none, nothing is
            // written and the returned File does not exist.
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                if (e.getName().equals("resources.arsc")) {
                    Files.write(arsc.toPath(), readAll(zip));
                }
            }
        }
        return arsc;
    }

    static void write(File dir, String name, String text) throws Exception {
        File f = new File(dir, name);
        // Creates missing parent folders such as res/values-de; an existing file is overwritten.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // Reads in 8 KiB chunks until read reports no more bytes; on a ZipInputStream this ends at
        // the close of the current entry, not of the archive.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Starts the editor on the file as the file manager does and waits until it shows the table. */
    static ArscEditor open(File arsc) throws Exception {
        return open(new Intent(Intent.ACTION_VIEW, Uri.fromFile(arsc)));
    }

    static ArscEditor open(Intent intent) throws Exception {
        // setup() runs the activity through create, start and resume; the table loads afterwards,
        // so the helper polls until the list adapter exists.
        ArscEditor editor = Robolectric.buildActivity(ArscEditor.class, intent).setup().get();
        waitFor(() -> editor.listAdapter != null);
        return editor;
    }

    /** Waits for a background task of the editor to finish. */
    static void settle() throws Exception {
        // Not a condition wait: it always takes 50 rounds of 10 ms, idling the main looper each
        // round so results posted by a background task get delivered.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    static View row(ArscEditor e, int position) {
        // With a null convertView the adapter builds a fresh row, so reading its text does not
        // depend on what the ListView has laid out.
        return e.listView.getAdapter().getView(position, null, e.listView);
    }

    static String text(ArscEditor e, int position) {
        return ((TextView) row(e, position).findViewById(android.R.id.text1)).getText().toString();
    }

    static String value(ArscEditor e, int position) {
        return ((TextView) row(e, position).findViewById(android.R.id.text2)).getText().toString();
    }

    /**
     * Linear search over text1 of every row; a missing row throws instead of returning -1, so the
     * tests' "find(...) >= 0" checks fail through that exception.
     */
    static int find(ArscEditor e, String text) {
        for (int i = 0; i < e.listView.getAdapter().getCount(); i++) {
            if (text(e, i).equals(text)) {
                return i;
            }
        }
        throw new AssertionError("no row " + text);
    }

    static void click(ArscEditor e, String text) {
        clickAt(e, find(e, text));
    }

    static void clickAt(ArscEditor e, int pos) {
        // The position doubles as the item id.
        e.listView.performItemClick(row(e, pos), pos, pos);
        ShadowLooper.idleMainLooper();
    }

    static void longClick(ArscEditor e, String text) {
        int pos = find(e, text);
        // Calls the editor's long-click handler directly instead of going through the ListView.
        e.onItemLongClick(e.listView, row(e, pos), pos, pos);
        ShadowLooper.idleMainLooper();
    }

    static void back(ArscEditor e) {
        // Back goes through onKeyDown, the route the editor uses to step out one level.
        e.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }

    static void popup(int titleRes) {
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The popup items are looked up by the same string resource id as their title, and the
        // listener is called directly.
        MenuItem item = menu.getMenu().findItem(titleRes);
        Shadows.shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(item);
        ShadowLooper.idleMainLooper();
    }

    /** Types into the latest dialog's text field and presses OK. */
    static void enter(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.id006f)).setText(text);
        press(DialogInterface.BUTTON_POSITIVE);
    }

    static void menu(ArscEditor e, int id) {
        // A RoboMenuItem carrying only the id is enough for onOptionsItemSelected.
        e.onOptionsItemSelected(new RoboMenuItem(id));
        ShadowLooper.idleMainLooper();
    }

    /** Fills the fields of the latest three-field dialog and presses OK. */
    static void fill(String... texts) {
        Dialog d = ShadowDialog.getLatestDialog();
        java.util.List<EditText> edits = new java.util.ArrayList<>();
        // Fields are filled in the depth-first order collect finds them; passing more texts than
        // fields throws IndexOutOfBoundsException.
        collect(d.getWindow().getDecorView(), edits);
        for (int i = 0; i < texts.length; i++) {
            edits.get(i).setText(texts[i]);
        }
        press(DialogInterface.BUTTON_POSITIVE);
    }

    static void collect(View v, java.util.List<EditText> out) {
        // EditText is not a ViewGroup, so the search never descends below a field.
        if (v instanceof EditText) {
            out.add((EditText) v);
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    static void goTo(ArscEditor e, String... rows) {
        // Each click is looked up in the list the previous click opened, so the names run from
        // outermost to innermost level.
        for (String row : rows) {
            click(e, row);
        }
    }

    @Test
    public void opensAndBrowsesEveryLevelAndBackStepsOut() throws Exception {
        // Starts the editor through the file manager's chooser with the resource table editor
        // picked.
        ArscEditor e = open(OpenFromMain.open(makeArsc(), R.string.resource_table_editor));
        assertEquals(ViewMode.MAIN, e.currentMode);
        // The main list has four rows, the fourth being the package.
        assertEquals(4, e.listView.getAdapter().getCount());
        assertEquals("com.example.demo", text(e, 3));

        click(e, e.getString(R.string.str02a3));
        assertEquals(ViewMode.STRING_POOL, e.currentMode);
        assertEquals(e.stringPool.size(), e.listView.getAdapter().getCount());
        assertTrue(e.stringPool.size() >= 6);
        // Scrolling away from the top so the kept offset can be told apart from a fresh list.
        e.listView.setSelection(4);
        ShadowLooper.idleMainLooper();
        int kept = e.listView.getFirstVisiblePosition();
        assertTrue(kept > 0);
        back(e);
        assertEquals(ViewMode.MAIN, e.currentMode);
        // Each level keeps its own scroll position.
        click(e, e.getString(R.string.str02a3));
        ShadowLooper.idleMainLooper();
        assertEquals(kept, e.listView.getFirstVisiblePosition());
        back(e);
        // The main list was never scrolled, so it comes back at the top rather than at the pool's
        // offset.
        assertEquals(0, e.listView.getFirstVisiblePosition());

        click(e, "com.example.demo");
        assertEquals(ViewMode.PACKAGE, e.currentMode);
        click(e, "string");
        assertEquals(ViewMode.TYPE, e.currentMode);
        // The string type has two tables: the default one and the German one.
        assertEquals(2, e.listView.getAdapter().getCount());
        click(e, "string-de");
        assertEquals(ViewMode.CONFIG, e.currentMode);
        assertEquals("string-de", e.getTitle().toString());
        assertEquals("hello", text(e, 0));
        assertEquals("Hallo Welt", value(e, 0));
        back(e);
        back(e);
        assertEquals(ViewMode.PACKAGE, e.currentMode);

        // Opens the style type, then its default table, then the Child entry.
        click(e, "style");
        click(e, "style");
        click(e, "Child");
        assertEquals(ViewMode.ENTRY, e.currentMode);
        assertEquals("style/Child", e.getTitle().toString());
        assertEquals(1, e.listView.getAdapter().getCount());
        // Child's one bag item is the textColor it sets; its parent's item is not listed.
        assertTrue(value(e, 0), value(e, 0).toLowerCase().endsWith("ff0000"));
        back(e);
        assertEquals(ViewMode.CONFIG, e.currentMode);
        // Two more backs step from CONFIG to TYPE and then to PACKAGE.
        back(e);
        back(e);
        // An "id" type with one table opens its entries straight away, and back skips the table list.
        click(e, "id");
        assertEquals(ViewMode.CONFIG, e.currentMode);
        back(e);
        assertEquals(ViewMode.PACKAGE, e.currentMode);
        back(e);
        assertEquals(ViewMode.MAIN, e.currentMode);
        // A back from the main list with nothing changed finishes the activity without asking.
        back(e);
        assertTrue(e.isFinishing());
    }

    @Test
    public void editsValuesAndPoolStringsAndExportsAndImportsThePool() throws Exception {
        // Opens by the plain ACTION_VIEW intent rather than through the chooser.
        ArscEditor e = open(makeArsc());
        goTo(e, "com.example.demo", "string", "string");
        click(e, "hello");
        enter("Hi there");
        assertEquals("Hi there", value(e, find(e, "hello")));
        assertTrue(e.hasUnsavedChanges);
        // A bag item is read as a values file writes it.
        back(e);
        back(e);
        goTo(e, "style", "style", "Child");
        clickAt(e, 0);
        // The colour is typed in values-file form, and the row shows it back in that form.
        enter("#ff00ff00");
        assertTrue(value(e, 0), value(e, 0).toLowerCase().endsWith("ff00ff00"));
        // A text that is no value of its kind is refused and the dialog stays.
        clickAt(e, 0);
        enter("no colour");
        assertTrue(dialog().isShowing());
        // Cancels the refused edit; four backs then step from ENTRY to CONFIG, TYPE, PACKAGE and
        // MAIN.
        press(DialogInterface.BUTTON_NEGATIVE);
        for (int i = 0; i < 4; i++) {
            back(e);
        }

        click(e, e.getString(R.string.str02a3));
        click(e, "Goodbye");
        enter("Farewell");
        assertTrue(find(e, "Farewell") >= 0);

        // This menu opens the export and import dialog; its first field holds the path of the text
        // file.
        menu(e, R.id.id00cb);
        String path = ((EditText) collectFirst()).getText().toString();
        press(DialogInterface.BUTTON_POSITIVE);
        File txt = new File(path);
        String exported = new String(Files.readAllBytes(txt.toPath()), StandardCharsets.UTF_8);
        // The exported file holds one pool string per line.
        assertTrue(exported, exported.contains("Farewell\n"));
        // The file carries a newline as the two characters backslash and n; importing turns that
        // into a real line break in the pool string.
        Files.write(txt.toPath(), exported.replace("Farewell\n", "Line one\\nline two\n").getBytes(StandardCharsets.UTF_8));
        menu(e, R.id.id00cb);
        press(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(find(e, "Line one\nline two") >= 0);
        // A file whose line count differs from the pool's is refused.
        Files.write(txt.toPath(), "one\n".getBytes(StandardCharsets.UTF_8));
        menu(e, R.id.id00cb);
        press(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(find(e, "Line one\nline two") >= 0);
    }

    static View collectFirst() {
        // The first field of the latest dialog, found in depth-first order.
        java.util.List<EditText> edits = new java.util.ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), edits);
        return edits.get(0);
    }

    @Test
    public void searchesStringsAndIdsAndFiltersByName() throws Exception {
        ArscEditor e = open(makeArsc());
        click(e, e.getString(R.string.str026c));
        // "hallo" finds "Hallo Welt", so the match ignores case; the result row is named as
        // table/entry.
        enter("hallo");
        assertEquals(ViewMode.SEARCH_STRING, e.currentMode);
        assertEquals(1, e.listView.getAdapter().getCount());
        assertEquals("string-de/hello", text(e, 0));
        clickAt(e, 0);
        // Clicking a result opens the value editor already filled with that value.
        assertEquals("Hallo Welt", ((EditText) collectFirst()).getText().toString());
        press(DialogInterface.BUTTON_NEGATIVE);
        back(e);
        assertEquals(ViewMode.MAIN, e.currentMode);

        // The id of the second node in the default string table, which is hello.
        int hello = e.packageList.getPackage(0).getType(find0(e, "string")).getTable(0).getNodes().get(1).getId();
        click(e, e.getString(R.string.str0261));
        enter(Integer.toHexString(hello));
        assertEquals(ViewMode.SEARCH_BY_ID, e.currentMode);
        // One id matches in each configuration that defines it: the default and the German table.
        assertEquals(2, e.listView.getAdapter().getCount());
        // A click takes the node's package, type and table along with it.
        e.currentPackage = null;
        e.currentType = null;
        click(e, "string-de/hello");
        assertEquals("com.example.demo", e.currentPackage.getName());
        assertEquals("string", e.currentType.getName());
        press(DialogInterface.BUTTON_NEGATIVE);
        back(e);

        int child = e.packageList.getPackage(0).getType(find0(e, "style")).getTable(0).getNodes().get(1).getId();
        click(e, e.getString(R.string.str0261));
        // The 0x prefix is accepted as well as bare hex digits.
        enter("0x" + Integer.toHexString(child));
        click(e, "style/Child");
        // Opening an id result from the search lists that entry's bag items in a mode of its own,
        // and back returns to the search results.
        assertEquals(ViewMode.SEARCH_BY_ID_IN, e.currentMode);
        assertEquals(1, e.listView.getAdapter().getCount());
        back(e);
        assertEquals(ViewMode.SEARCH_BY_ID, e.currentMode);
        back(e);
        click(e, e.getString(R.string.str0261));
        // Not hex, so no search runs and the mode stays MAIN; the dialog stays open and is
        // cancelled.
        enter("zz");
        assertEquals(ViewMode.MAIN, e.currentMode);
        press(DialogInterface.BUTTON_NEGATIVE);

        goTo(e, "com.example.demo", "string", "string");
        menu(e, R.id.id00c1);
        // "BYE" matches the name "bye", so the name filter ignores case, and the title shows the
        // query.
        enter("BYE");
        assertTrue(e.filtered);
        assertEquals(1, e.listView.getAdapter().getCount());
        assertEquals(e.getString(R.string.str00ec, "BYE"), e.getTitle().toString());
        // Back clears the filter first, staying in CONFIG with all three entries.
        back(e);
        assertEquals(ViewMode.CONFIG, e.currentMode);
        assertEquals(3, e.listView.getAdapter().getCount());
    }

    /** The index of the type of that name in the first package. */
    static int find0(ArscEditor e, String type) {
        // Throws with the type name as the message if no type matches.
        for (int i = 0; i < e.packageList.getPackage(0).getTypes().size(); i++) {
            if (e.packageList.getPackage(0).getType(i).getName().equals(type)) {
                return i;
            }
        }
        throw new AssertionError(type);
    }

    @Test
    public void renamesPackageAndEditsCopiesAddsAndDeletesConfigs() throws Exception {
        ArscEditor e = open(makeArsc());
        // A long click on the package row opens the rename dialog.
        longClick(e, "com.example.demo");
        enter("com.example.renamed");
        assertEquals("com.example.renamed", text(e, 3));

        goTo(e, "com.example.renamed", "string");
        longClick(e, "string-de");
        // Changing the German table's qualifiers to -fr keeps it in the list as row 1.
        popup(R.string.str019a);
        enter("-fr");
        assertEquals(1, find(e, "string-fr"));
        longClick(e, "string");
        // Copying the default table under -es gives a new table with the same three entries.
        popup(R.string.str0180);
        enter("-es");
        assertEquals(e.getString(R.string.items_count, 3), value(e, find(e, "string-es")));
        longClick(e, "string-es");
        popup(R.string.str0184);
        // Confirms deleting the -es table, leaving two.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, e.listView.getAdapter().getCount());
        // Qualifiers that name nothing, or a configuration the type has, are refused.
        menu(e, R.id.id00ba);
        enter("-nonsense-qualifier");
        assertTrue(dialog().isShowing());
        // A name read only in part is refused as a whole, with the same message.
        enter("-qq-bad!!");
        assertTrue(dialog().isShowing());
        assertEquals(e.getString(R.string.invalid_input, "Invalid qualifiers: -qq-bad!!"), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // -fr is refused because the type already has it, while -it is new and gets added.
        enter("-fr");
        assertTrue(dialog().isShowing());
        enter("-it");
        assertEquals(3, e.listView.getAdapter().getCount());

        // Batch delete: invert checks all, one is unchecked again, the rest go.
        menu(e, R.id.id00ca);
        // The neutral button inverts the checks, which checks every table; the click on row 0
        // unchecks the first again.
        press(DialogInterface.BUTTON_NEUTRAL);
        ListView checks = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.id00b2);
        checks.performItemClick(null, 0, 0);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, e.listView.getAdapter().getCount());
        assertEquals("string", text(e, 0));
        // A type keeps at least one configuration.
        menu(e, R.id.id00ca);
        // Inverting checks the only table left; the delete is refused so the type keeps one
        // configuration.
        press(DialogInterface.BUTTON_NEUTRAL);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, e.listView.getAdapter().getCount());
        assertTrue(e.hasUnsavedChanges);
    }

    @Test
    public void addsRenamesCopiesAndDeletesEntriesAndBagItems() throws Exception {
        File arsc = makeArsc();
        ArscEditor e = open(arsc);
        goTo(e, "com.example.demo", "string", "string");
        menu(e, R.id.id00ba);
        // The add dialog takes an entry name then a value.
        fill("added", "New text");
        assertEquals("New text", value(e, find(e, "added")));

        longClick(e, "hello");
        popup(R.string.str0182);
        android.content.ClipboardManager clip = (android.content.ClipboardManager) e.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // Copying a reference puts @package:type/name on the clipboard.
        assertEquals("@com.example.demo:string/hello", clip.getPrimaryClip().getItemAt(0).getText().toString());

        longClick(e, "bye");
        popup(R.string.str0195);
        // The rename dialog for a plain entry takes the new name in plainField.
        e.editorHelper.plainField.setText("farewell");
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(find(e, "farewell") >= 0);

        // Deleting in a filtered list deletes the node of the row, not the node at the row's number.
        menu(e, R.id.id00c1);
        // With the filter on, the list shows only "added", so its row number is 0 while its place
        // in the table is different.
        enter("added");
        longClick(e, "added");
        popup(R.string.str0184);
        press(DialogInterface.BUTTON_POSITIVE);
        // Back clears the filter; the three original entries remain, with bye now named farewell.
        back(e);
        assertEquals(3, e.listView.getAdapter().getCount());
        assertTrue(find(e, "app_name") >= 0 && find(e, "hello") >= 0 && find(e, "farewell") >= 0);

        back(e);
        back(e);
        goTo(e, "style", "style", "Child");
        menu(e, R.id.id00ba);
        // Adds a second bag item to Child: an attribute id typed in hex, then its value.
        fill("01010098", "#ff0000ff");
        assertEquals(2, e.listView.getAdapter().getCount());
        // Deletes the new item by position, leaving the textColor item.
        longClick0(e, 0);
        popup(R.string.str0184);
        assertEquals(1, e.listView.getAdapter().getCount());
        back(e);
        // A style's rename also sets its parent.
        longClick(e, "Child");
        popup(R.string.str0195);
        // The style rename dialog takes the name in valueField and the parent id in hexField; 0
        // gives no parent, as getRawValue then shows.
        e.editorHelper.valueField.setText("Kid");
        e.editorHelper.hexField.setText("0");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, e.currentNode.getRawValue());
        assertEquals("Kid", e.currentNode.getName());
        // The saved table opens again with the one item left, in the editor and in aapt.
        menu(e, R.id.id00c0);
        // Save and exit; settle lets the background write finish before the file is read again.
        press(DialogInterface.BUTTON_POSITIVE);
        settle();
        e = open(arsc);
        goTo(e, "com.example.demo", "style", "style", "Kid");
        assertEquals(1, e.listView.getAdapter().getCount());
        String dump = dump(tmp.getRoot(), arsc);
        // aapt reads the saved table too: Kid has no parent and one item left.
        assertTrue(dump, dump.contains("style/Kid: <bag>\n          Parent=0x00000000(Resolved=0x00000000), Count=1\n"));
    }

    static void longClick0(ArscEditor e, int pos) {
        // Long click by position, for bag item rows whose text is not looked up.
        e.onItemLongClick(e.listView, row(e, pos), pos, pos);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void reloadsSavesOnExitAndExitsWithoutSaving() throws Exception {
        File arsc = makeArsc();
        byte[] original = Files.readAllBytes(arsc.toPath());
        ArscEditor e = open(arsc);
        goTo(e, "com.example.demo", "string", "string");
        click(e, "hello");
        enter("Changed");
        // Reload drops all edits and returns to the main list with nothing unsaved.
        menu(e, R.id.id00cc);
        settle();
        assertEquals(ViewMode.MAIN, e.currentMode);
        assertTrue(!e.hasUnsavedChanges);
        goTo(e, "com.example.demo", "string", "string");
        assertEquals("Hello world", value(e, find(e, "hello")));

        click(e, "hello");
        enter("Changed");
        // Four backs climb to MAIN and a fifth-level exit asks about the unsaved change; the
        // negative button leaves without saving.
        back(e);
        back(e);
        back(e);
        back(e);
        assertTrue(dialog().isShowing());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(e.isFinishing());
        // The file on disk is byte for byte the one aapt wrote.
        assertTrue(java.util.Arrays.equals(original, Files.readAllBytes(arsc.toPath())));

        e = open(arsc);
        longClick(e, "com.example.demo");
        enter("com.example.saved");
        goTo(e, "com.example.saved", "string", "string-de");
        click(e, "hello");
        enter("Gespeichert");
        menu(e, R.id.id00c0);
        // Save and exit writes the renamed package and the German edit and then finishes.
        press(DialogInterface.BUTTON_POSITIVE);
        settle();
        assertTrue(e.isFinishing());

        // The saved table opens again with the edits, in the editor and in aapt.
        e = open(arsc);
        assertEquals("com.example.saved", text(e, 3));
        goTo(e, "com.example.saved", "string", "string-de");
        assertEquals("Gespeichert", value(e, find(e, "hello")));
        String dump = dump(tmp.getRoot(), arsc);
        // The dump has the new package, the saved German string and the untouched default string.
        assertTrue(dump, dump.contains("com.example.saved") && dump.contains("\"Gespeichert\"") && dump.contains("\"Hello world\""));
    }

    /** What aapt dumps of the values of arsc, put in place of the table of the APK makeArsc(root) built. */
    public static String dump(File root, File arsc) throws Exception {
        // The package is rebuilt as saved.apk next to res-src; every entry is copied except
        // resources.arsc, whose bytes come from arsc.
        File apk = new File(root, "saved.apk");
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(new File(root, "res-src/out.ap_")));
             java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(new FileOutputStream(apk))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                // New entries carry only the name, so ZipOutputStream writes them with its default
                // method whatever the original entry used.
                out.putNextEntry(new ZipEntry(entry.getName()));
                // For the table entry the original bytes are never read; getNextEntry skips past
                // them.
                out.write(entry.getName().equals("resources.arsc") ? Files.readAllBytes(arsc.toPath()) : readAll(in));
            }
        }
        // aapt dump --values prints each resource with its value, and the test fails with the
        // output if aapt exits non-zero.
        Process p = new ProcessBuilder("aapt", "dump", "--values", "resources", apk.getPath()).redirectErrorStream(true).start();
        String dump = new String(readAll(p.getInputStream()), StandardCharsets.UTF_8);
        assertEquals(dump, 0, p.waitFor());
        return dump;
    }
}

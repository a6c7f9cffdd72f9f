package bin.mt.arsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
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

import bin.mt.mtza.R;
import unnamed.ViewMode;

/**
 * The resource-table editor on a resources.arsc that aapt makes from a small res folder.
 */
@RunWith(RobolectricTestRunner.class)
public class ArscEditorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Compiles a small res folder with aapt and returns its resources.arsc. */
    File makeArsc() throws Exception {
        File dir = tmp.newFolder("res-src");
        write(dir, "AndroidManifest.xml", "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"com.example.demo\"/>");
        write(dir, "res/values/strings.xml", "<resources><string name=\"app_name\">Demo</string>"
                + "<string name=\"hello\">Hello world</string><string name=\"bye\">Goodbye</string></resources>");
        write(dir, "res/values-de/strings.xml", "<resources><string name=\"hello\">Hallo Welt</string></resources>");
        write(dir, "res/values/styles.xml", "<resources><style name=\"Base\"><item name=\"android:textSize\">12sp</item></style>"
                + "<style name=\"Child\" parent=\"Base\"><item name=\"android:textColor\">#ff0000</item></style></resources>");
        write(dir, "res/values/arrays.xml", "<resources><string-array name=\"days\"><item>Mon</item><item>Tue</item></string-array>"
                + "<item type=\"id\" name=\"marker\"/><dimen name=\"pad\">4dp</dimen></resources>");
        File apk = new File(dir, "out.ap_");
        Process p = new ProcessBuilder("aapt", "package", "-f", "-F", apk.getPath(), "-M", new File(dir, "AndroidManifest.xml").getPath(),
                "-S", new File(dir, "res").getPath(), "-I", "/usr/share/android-framework-res/framework-res.apk")
                .redirectErrorStream(true).start();
        String out = new String(readAll(p.getInputStream()), StandardCharsets.UTF_8);
        assertEquals(out, 0, p.waitFor());
        File arsc = new File(tmp.getRoot(), "resources.arsc");
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(apk))) {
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
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Starts the editor on the file as the file manager does and waits until it shows the table. */
    static ArscEditor open(File arsc) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(arsc));
        ArscEditor editor = Robolectric.buildActivity(ArscEditor.class, intent).setup().get();
        for (int i = 0; i < 500 && editor.listAdapter == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(editor.listAdapter != null);
        return editor;
    }

    /** Waits for a background task of the editor to finish. */
    static void settle() throws Exception {
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    static View row(ArscEditor e, int position) {
        return e.listView.getAdapter().getView(position, null, e.listView);
    }

    static String text(ArscEditor e, int position) {
        return ((TextView) row(e, position).findViewById(android.R.id.text1)).getText().toString();
    }

    static String value(ArscEditor e, int position) {
        return ((TextView) row(e, position).findViewById(android.R.id.text2)).getText().toString();
    }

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
        e.listView.performItemClick(row(e, pos), pos, pos);
        ShadowLooper.idleMainLooper();
    }

    static void longClick(ArscEditor e, String text) {
        int pos = find(e, text);
        e.onItemLongClick(e.listView, row(e, pos), pos, pos);
        ShadowLooper.idleMainLooper();
    }

    static void back(ArscEditor e) {
        e.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }

    static void popup(int titleRes) {
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem item = menu.getMenu().findItem(titleRes);
        Shadows.shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(item);
        ShadowLooper.idleMainLooper();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Types into the latest dialog's text field and presses OK. */
    static void enter(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.id006f)).setText(text);
        press(DialogInterface.BUTTON_POSITIVE);
    }

    static void press(int button) {
        dialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    static void menu(ArscEditor e, int id) {
        e.onOptionsItemSelected(new RoboMenuItem(id));
        ShadowLooper.idleMainLooper();
    }

    /** Fills the fields of the latest three-field dialog and presses OK. */
    static void fill(String... texts) {
        Dialog d = ShadowDialog.getLatestDialog();
        java.util.List<EditText> edits = new java.util.ArrayList<>();
        collect(d.getWindow().getDecorView(), edits);
        for (int i = 0; i < texts.length; i++) {
            edits.get(i).setText(texts[i]);
        }
        press(DialogInterface.BUTTON_POSITIVE);
    }

    static void collect(View v, java.util.List<EditText> out) {
        if (v instanceof EditText) {
            out.add((EditText) v);
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    static void goTo(ArscEditor e, String... rows) {
        for (String row : rows) {
            click(e, row);
        }
    }

    @Test
    public void opensAndBrowsesEveryLevelAndBackStepsOut() throws Exception {
        ArscEditor e = open(makeArsc());
        assertEquals(ViewMode.MAIN, e.currentMode);
        assertEquals(4, e.listView.getAdapter().getCount());
        assertEquals("com.example.demo", text(e, 3));

        click(e, e.getString(R.string.str02a3));
        assertEquals(ViewMode.STRING_POOL, e.currentMode);
        assertEquals(e.stringPool.size(), e.listView.getAdapter().getCount());
        assertTrue(e.stringPool.size() >= 6);
        back(e);
        assertEquals(ViewMode.MAIN, e.currentMode);

        click(e, "com.example.demo");
        assertEquals(ViewMode.PACKAGE, e.currentMode);
        click(e, "string");
        assertEquals(ViewMode.TYPE, e.currentMode);
        assertEquals(2, e.listView.getAdapter().getCount());
        click(e, "string-de");
        assertEquals(ViewMode.CONFIG, e.currentMode);
        assertEquals("string-de", e.getTitle().toString());
        assertEquals("hello", text(e, 0));
        assertEquals("Hallo Welt", value(e, 0));
        back(e);
        back(e);
        assertEquals(ViewMode.PACKAGE, e.currentMode);

        click(e, "style");
        click(e, "style");
        click(e, "Child");
        assertEquals(ViewMode.ENTRY, e.currentMode);
        assertEquals("style/Child", e.getTitle().toString());
        assertEquals(1, e.listView.getAdapter().getCount());
        assertTrue(value(e, 0), value(e, 0).toLowerCase().endsWith("ff0000"));
        back(e);
        assertEquals(ViewMode.CONFIG, e.currentMode);
        back(e);
        back(e);
        // An "id" type with one table opens its entries straight away, and back skips the table list.
        click(e, "id");
        assertEquals(ViewMode.CONFIG, e.currentMode);
        back(e);
        assertEquals(ViewMode.PACKAGE, e.currentMode);
        back(e);
        assertEquals(ViewMode.MAIN, e.currentMode);
        back(e);
        assertTrue(e.isFinishing());
    }

    @Test
    public void editsValuesAndPoolStringsAndExportsAndImportsThePool() throws Exception {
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
        enter("#ff00ff00");
        assertTrue(value(e, 0), value(e, 0).toLowerCase().endsWith("ff00ff00"));
        // A text that is no value of its kind is refused and the dialog stays.
        clickAt(e, 0);
        enter("no colour");
        assertTrue(dialog().isShowing());
        press(DialogInterface.BUTTON_NEGATIVE);
        for (int i = 0; i < 4; i++) {
            back(e);
        }

        click(e, e.getString(R.string.str02a3));
        click(e, "Goodbye");
        enter("Farewell");
        assertTrue(find(e, "Farewell") >= 0);

        menu(e, R.id.id00cb);
        String path = ((EditText) collectFirst()).getText().toString();
        press(DialogInterface.BUTTON_POSITIVE);
        File txt = new File(path);
        String exported = new String(Files.readAllBytes(txt.toPath()), StandardCharsets.UTF_8);
        assertTrue(exported, exported.contains("Farewell\n"));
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
        java.util.List<EditText> edits = new java.util.ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), edits);
        return edits.get(0);
    }
}

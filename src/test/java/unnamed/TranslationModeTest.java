package unnamed;

import static bin.mt.mtza.OpenFromMain.dialog;
import static bin.mt.mtza.OpenFromMain.message;
import static bin.mt.mtza.OpenFromMain.press;
import static bin.mt.mtza.OpenFromMain.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import bin.mt.apk.ArscTranslationMode;
import bin.mt.arsc.ArscEditorTest;
import bin.mt.mtza.App;
import bin.mt.mtza.OpenFromMain;
import bin.mt.mtza.R;

/**
 * Translation mode on a resources.arsc aapt makes, and the dictionary format.
 */
@RunWith(RobolectricTestRunner.class)
public class TranslationModeTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Opens the file as the file manager does and waits for the list. */
    ArscTranslationMode open(File arsc) throws Exception {
        return open(new Intent(Intent.ACTION_VIEW, Uri.fromFile(arsc)));
    }

    ArscTranslationMode open(Intent intent) throws Exception {
        ArscTranslationMode mode = Robolectric.buildActivity(ArscTranslationMode.class, intent).setup().get();
        waitFor(() -> list(mode).getAdapter() != null);
        return mode;
    }

    static ListView list(ArscTranslationMode mode) {
        return ArscTranslationMode.getListView(mode);
    }

    static void settle(int rounds) throws Exception {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    static void click(ArscTranslationMode mode, String text) {
        ListView list = list(mode);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            String label = item instanceof TranslationItem ? ((TranslationItem) item).text : (String) item;
            if (label.equals(text)) {
                list.performItemClick(null, i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        fail("No row " + text);
    }

    static TranslationLoader load(File arsc) throws Exception {
        try (FileInputStream in = new FileInputStream(arsc)) {
            return new TranslationLoader(in);
        }
    }

    static TranslationItem find(TranslationLoader loader, String config, String name) {
        for (TranslationItem item : loader.entries.get(config)) {
            if (item.name.equals(name)) {
                return item;
            }
        }
        return null;
    }

    /** Open, edit one string, save with and without the translation data, save-and-exit, exit unsaved. */
    @Test
    public void openEditAndSave() throws Exception {
        File arsc = ArscEditorTest.makeArsc(tmp.getRoot());
        ArscTranslationMode mode = open(OpenFromMain.open(arsc, R.string.translation_mode));
        assertEquals(2, list(mode).getAdapter().getCount());
        click(mode, "");
        // string, array and plurals values of the default config; "Mon" comes from the array
        assertEquals(5, mode.getStringEntries().size());
        click(mode, "Hello world");
        ((android.widget.EditText) dialog().findViewById(R.id.id0070)).setText("Bonjour");
        press(DialogInterface.BUTTON_POSITIVE);
        android.view.View row = list(mode).getAdapter().getView(4, null, list(mode));
        assertEquals("Bonjour", ((android.widget.TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("hello: Hello world", ((android.widget.TextView) row.findViewById(android.R.id.text2)).getText().toString());

        // The menu is the toolbar's, the screen's action bar.
        android.support.v7.widget.Toolbar bar = (android.support.v7.widget.Toolbar) mode.findViewById(R.id.toolbar);
        assertTrue(mode.getSupportActionBar() != null && bar.getMenu().performIdentifierAction(R.id.menu_save, 0));
        settle(50);
        assertEquals(App.context.getString(R.string.str02a9), ShadowToast.getTextOfLatestToast());
        TranslationLoader saved = load(arsc);
        TranslationItem hello = find(saved, "", "hello");
        assertEquals("Bonjour", hello.text);
        assertEquals("Hello world", hello.original);
        assertEquals("Hallo Welt", find(saved, "-de", "hello").text);
        String dump = ArscEditorTest.dump(tmp.getRoot(), arsc);
        assertTrue(dump, dump.contains("bin.mt.mtza.TranslationData") && !dump.contains("INVALID"));

        ArscTranslationMode.getCheckBox(mode).setChecked(false);
        Shadows.shadowOf(mode).clickMenuItem(R.id.menu_save);
        settle(50);
        saved = load(arsc);
        assertEquals("Bonjour", find(saved, "", "hello").text);
        assertNull(find(saved, "", "hello").original);
        assertNull(saved.reader.findPackage("bin.mt.mtza.TranslationData"));

        // Back leaves the config, then asks to save the unsaved edit; Save saves and exits
        find(ArscTranslationMode.getLoader(mode), "", "bye").setText("Au revoir");
        mode.onEdited();
        mode.onBackPressed();
        mode.onBackPressed();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(50);
        assertTrue(mode.isFinishing());
        assertEquals("Au revoir", find(load(arsc), "", "bye").text);

        ArscTranslationMode other = open(arsc);
        find(ArscTranslationMode.getLoader(other), "", "bye").setText("Tschüss");
        other.onEdited();
        other.onBackPressed();
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(other.isFinishing());
        assertEquals("Au revoir", find(load(arsc), "", "bye").text);

        // A table it cannot read: the error's message, and the screen closes with it.
        Files.write(arsc.toPath(), new byte[] {1, 2, 3});
        ArscTranslationMode broken = Robolectric.buildActivity(ArscTranslationMode.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(arsc))).setup().get();
        settle(50);
        assertFalse(message(), message().contains("\tat "));
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(broken.isFinishing());
    }

    /** The translate dialog without engine pages or listed dictionaries, and the cancel keys. */
    @Test
    public void translateDialogWithoutPages() throws Exception {
        ArscTranslationMode mode = open(ArscEditorTest.makeArsc(tmp.getRoot()));
        Shadows.shadowOf(mode).clickMenuItem(R.id.menu_translate);
        ShadowLooper.idleMainLooper();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(App.context.getString(R.string.str00ae), ShadowToast.getTextOfLatestToast());

        TranslateDialog owner = mode.translateDialog;
        LoadingDialog loading = new LoadingDialog(mode, R.string.str0177).show();
        BackPressListener keys = new BackPressListener(owner, loading);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(keys.onKey(null, KeyEvent.KEYCODE_BACK, back));
        assertFalse(owner.cancelled);
        keys.onKey(null, KeyEvent.KEYCODE_BACK, back);
        assertTrue(owner.cancelled);
        assertFalse(TranslateState.running);
    }

    /** Languages to hide: the choice persists and one language stays visible; select all, then invert it. */
    @Test
    public void visibleLanguages() throws Exception {
        ArscTranslationMode mode = open(ArscEditorTest.makeArsc(tmp.getRoot()));
        Shadows.shadowOf(mode).clickMenuItem(R.id.menu_languages);
        AlertDialog d = dialog();
        d.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertEquals(App.context.getString(R.string.str0276), d.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        d.dismiss();
        ShadowLooper.idleMainLooper();
        assertEquals("101111111111111111111111111", App.preferences.getString("language_hidden", null));
        assertTrue(LanguageVisibility.isVisible(1));
        Shadows.shadowOf(mode).clickMenuItem(R.id.menu_languages);
        d = dialog();
        d.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        d.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        d.dismiss();
        ShadowLooper.idleMainLooper();
        assertEquals("000000000000000000000000000", App.preferences.getString("language_hidden", null));
    }

    /** Save into a dictionary lists what the program lists (nothing); a new one needs a login. */
    @Test
    public void saveToDictionaryNeedsLogin() throws Exception {
        ArscTranslationMode mode = open(ArscEditorTest.makeArsc(tmp.getRoot()));
        Shadows.shadowOf(mode).clickMenuItem(R.id.menu_dictionary);
        AlertDialog d = dialog();
        assertEquals(0, ((ListView) d.findViewById(R.id.id00b2)).getAdapter().getCount());
        d.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertEquals(App.context.getString(R.string.str0200), ShadowToast.getTextOfLatestToast());
        // The list's script data never comes; were some given, its blocks could not run and the list stays empty.
        TranslationFiles.setData(new byte[]{0, 0, 0, 1, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16});
        TranslationFiles.loadData();
        assertEquals(0, TranslationFiles.count());
        TranslationFiles.setData(null);
    }

    /** A dictionary's pairs with escapes and comments, a swap option over it, and a bad file's line. */
    @Test
    public void dictionaryFile() throws Exception {
        File file = tmp.newFile("d.txt");
        Files.write(file.toPath(), ("// pairs\n{ \"Open\" \"Ouvrir\" }\n/* block **/\n"
                + "{\n  \"Say \\\"hi\\\"\\n\"\n  \"Dis \\\"salut\\\"\\n\"\n}\n{ \"Same\" \"Same\" }\n").getBytes(StandardCharsets.UTF_8));
        TranslationFile dict = new TranslationFile("d", file);
        dict.load();
        assertEquals(2, dict.entries.size());
        assertEquals("Dis \"salut\"\n", dict.index.get("Say \"hi\"\n").target);

        ArscTranslationMode mode = open(ArscEditorTest.makeArsc(tmp.getRoot()));
        SwapOption option = new SwapOption(mode, dict);
        option.reload();
        // Another dictionary's option keeps its own pairs.
        File other = tmp.newFile("e.txt");
        Files.write(other.toPath(), "{ \"Open\" \"Offen\" }\n".getBytes(StandardCharsets.UTF_8));
        new SwapOption(mode, new TranslationFile("e", other)).reload();
        assertEquals("Ouvrir", option.translate("Open"));
        option.onCheckedChanged(null, true);
        option.reload();
        assertEquals("Open", option.translate("Ouvrir"));
        assertNull(option.translate("Open"));
        option.onCheckedChanged(null, false);

        Files.write(file.toPath(), "{ \"a\" \"b\" }\n\n{ \"c\" \"d\" ]\n".getBytes(StandardCharsets.UTF_8));
        try {
            dict.load();
            fail();
        } catch (TranslationException e) {
            assertEquals(3, e.line);
        }
    }
}

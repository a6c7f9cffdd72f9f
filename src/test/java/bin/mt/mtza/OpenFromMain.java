package bin.mt.mtza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.Callable;

import unnamed.BaseFileList;
import unnamed.ListEntry;

/**
 * Acts as the user does from the program's start: Main with both panes on a folder, taps and long
 * presses on the left pane's rows, picks in the list dialogs shown.
 */
public final class OpenFromMain {

    public static ActivityController<Main> controller(File dir) {
        App.preferences.edit().putString("home_path_left", dir.getPath())
                .putString("home_path_right", dir.getPath()).commit();
        Main.leftActive = true;
        return Robolectric.buildActivity(Main.class).setup();
    }

    public static Main start(File dir) {
        return controller(dir).get();
    }

    /** The row of the left pane showing name. */
    public static int row(Main main, String name) {
        return row(main.leftList, name);
    }

    /** The row of pane showing name. */
    public static int row(BaseFileList<?> pane, String name) {
        for (int i = 0; i < pane.entries.length; i++) {
            if (name.equals(pane.entries[i].name)) {
                return i;
            }
        }
        throw new AssertionError(name);
    }

    public static void tap(Main main, String name) {
        tap(main.leftList, name);
    }

    public static void tap(BaseFileList<?> pane, String name) {
        pane.onItemClick(null, null, row(pane, name), 0);
        ShadowLooper.idleMainLooper();
    }

    /** The names pane shows, space-separated. */
    public static String names(BaseFileList<?> pane) {
        StringBuilder sb = new StringBuilder();
        for (ListEntry entry : pane.entries) {
            sb.append(entry.name).append(' ');
        }
        return sb.toString().trim();
    }

    /** A long press on name in pane, then the file menu's item labelled label. */
    public static void act(BaseFileList<?> pane, String name, int label) {
        pane.onItemLongClick(null, null, row(pane, name), 0);
        ShadowLooper.idleMainLooper();
        pick(pane.host.getString(label));
    }

    /** Clicks the item labelled label, bare or with its arrow to the other pane, in the list of the dialog showing. */
    public static void pick(String label) {
        ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String item = list.getAdapter().getItem(i).toString();
            if (item.equals(label) || item.equals(label + " ->") || item.equals("<- " + label)) {
                list.performItemClick(null, i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError(label);
    }

    /** Taps file in Main's left pane, picks the viewer in the chooser; the intent Main started. */
    public static Intent open(File file, int viewerLabel) {
        Main main = start(file.getParentFile());
        tap(main, file.getName());
        pick(main.getString(viewerLabel));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(file.getAbsolutePath(), intent.getData().getPath());
        return intent;
    }

    /** The first view of the type in v's tree. */
    public static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Idles the main looper until done holds (a minute at most) and fails if it never does. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", done.call());
        ShadowLooper.idleMainLooper();
    }

    /** The dialog shown last. */
    public static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The latest dialog still showing; null when none is. */
    public static Dialog shownDialog() {
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            if (ShadowDialog.getShownDialogs().get(i).isShowing()) {
                return ShadowDialog.getShownDialogs().get(i);
            }
        }
        return null;
    }

    /** The text of the latest dialog's message line, "" when it has none. */
    public static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return view instanceof TextView ? ((TextView) view).getText().toString() : "";
    }

    /** Clicks the button (DialogInterface.BUTTON_...) of the latest dialog. */
    public static void press(int button) {
        press(dialog(), button);
    }

    public static void press(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The folder name in main's cache folder, made when missing. */
    public static File folder(Main main, String name) {
        File dir = new File(main.getCacheDir(), name);
        dir.mkdirs();
        return dir;
    }
}

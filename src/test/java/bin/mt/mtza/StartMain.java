package bin.mt.mtza;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.TextView;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The program's start (README): runs Main under Robolectric, clicks the texts given in
 * -Dclicks="A,B" in turn (in the dialog showing, else in Main's window), then prints the window's
 * visible text and the dialog's, and writes target/main.png.
 * Not a test: surefire runs it only when asked with -Dtest=StartMain.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h600dp")
public class StartMain {

    @Test
    public void start() throws Exception {
        // Root-shell jobs run the su stand-in, never this machine's su.
        App.preferences.edit().putString("su_command", "sh " + new File("stubs/su").getAbsolutePath()).commit();
        // The panes open on the project's folder (or -Dleft=FOLDER) and on its sources.
        App.preferences.edit().putString("home_path_left", new File(System.getProperty("left", ".")).getCanonicalPath())
                .putString("home_path_right", new File("src/main").getCanonicalPath()).commit();
        // -Dftp=FOLDER: a local FTP server over FOLDER; "{port}" in clicks stands for its port.
        String port = "";
        if (System.getProperty("ftp") != null) {
            port = String.valueOf(new unnamed.TestFtpServer(new File(System.getProperty("ftp"))).port);
            System.out.println("FTP server on 127.0.0.1 port " + port + ", user \"user\", password \"pass\"");
        }
        Activity main = Robolectric.buildActivity(Main.class).setup().get();
        for (String click : System.getProperty("clicks", "").split(",")) {
            click = click.replace("{port}", port);
            if (click.contains("=")) {
                // "Hint=text" types text into the showing dialog's field with that hint.
                View field = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), click.substring(0, click.indexOf('=')).trim(), false);
                ((TextView) field).setText(click.substring(click.indexOf('=') + 1));
            } else if (!click.isEmpty()) {
                Dialog dialog = ShadowDialog.getLatestDialog();
                View v = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), click.trim(), true) : null;
                if (v == null) {
                    v = find(main.getWindow().getDecorView(), click.trim(), false);
                }
                android.view.Menu menu = ((ToolbarView) main.findViewById(R.id.toolbar)).getMenu();
                for (int i = 0; v == null && i < menu.size(); i++) {
                    if (click.trim().contentEquals(menu.getItem(i).getTitle())) {
                        // An item of the toolbar's overflow menu.
                        main.onOptionsItemSelected(menu.getItem(i));
                        v = main.getWindow().getDecorView();
                    }
                }
                System.out.println(v == null ? "no view shows: " + click : "clicked: " + click);
                if (v != null && v != main.getWindow().getDecorView() && row(v) != null) {
                    AdapterView<?> list = row(v);
                    int position = list.getPositionForView(v);
                    list.performItemClick(v, position, list.getItemIdAtPosition(position));
                } else if (v != null && v != main.getWindow().getDecorView()) {
                    v.performClick();
                }
                ShadowLooper.idleMainLooper();
            }
        }
        for (int i = 0; !port.isEmpty() && i < 300; i++) {
            Thread.sleep(10); // the FTP session connects in the background
            ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        // An activity Main started (a viewer or editor picked in the chooser) is shown instead.
        Intent started = shadowOf(main).getNextStartedActivity();
        if (started != null && started.getComponent() != null) {
            main = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
            for (int i = 0; i < 100; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            System.out.println("started: " + started.getComponent().getClassName());
        }
        View root = main.getWindow().getDecorView();
        StringBuilder sb = new StringBuilder();
        text(root, sb);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            sb.append("-- dialog --\n");
            text(dialog.getWindow().getDecorView(), sb);
        }
        System.out.print(sb);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("window drawn to target/main.png");
    }

    private static View find(View v, String text, boolean clickable) {
        if (v instanceof TextView && v.isShown() && (text.contentEquals(((TextView) v).getText())
                || !clickable && text.equals(String.valueOf(((TextView) v).getHint())))
                && (!clickable || v.isClickable() || row(v) != null)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text, clickable);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list v is a row of (or inside a row of), else null. */
    private static AdapterView<?> row(View v) {
        for (ViewParent p = v.getParent(); p != null; p = p.getParent()) {
            if (p instanceof AdapterView) {
                return (AdapterView<?>) p;
            }
        }
        return null;
    }

    private static void text(View v, StringBuilder sb) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                text(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}

/*
 * Checks two viewer activities under Robolectric's native graphics mode, so the PNGs are really
 * encoded and decoded. PhotoViewer is started with the extras the file list passes: a list of
 * paths, a position and an id. Its pages decode in the background, and loadedPages drives the main
 * looper until they drop their placeholders. The test then inspects the decoded bitmaps, the error
 * page, how taps toggle the title, and the result intent. FontViewer is started on a file URI with
 * ACTION_VIEW and tried on a font from the app's assets and on a file that is not a font.
 */
package bin.mt.mtza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import uk.co.senab.photoview.PhotoView;

/**
 * The image viewer as the file list opens it, and the font viewer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewersTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes a blank ARGB PNG that is 20 pixels high; the width is the only thing that tells one
     * page's bitmap from another later on.
     */
    private String png(String name, int width) throws Exception {
        File f = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(width, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    /** Waits until every page has loaded (its placeholder is gone) and returns the pages. */
    private static List<View> loadedPages(ViewPager pager, int count) throws Exception {
        List<View> pages = new ArrayList<>();
        for (int i = 0; i < 500 && pages.size() < count; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            // The pager can add or replace child views between rounds, so the list is rebuilt from
            // scratch each time.
            pages.clear();
            for (int c = 0; c < pager.getChildCount(); c++) {
                if (pager.getChildAt(c).findViewById(R.id.photo_placeholder).getVisibility() == View.GONE) {
                    pages.add(pager.getChildAt(c));
                }
            }
        }
        return pages;
    }

    @Test
    public void tappedImageOpensAmongItsNeighboursAndBrokenPageShowsErrorIcon() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(png("a.png", 10));
        paths.add(png("b.png", 30));
        // Robolectric's native graphics set up their JNI class references on first use, which is not
        // safe from several threads at once: decode once here before the pages decode in parallel.
        BitmapFactory.decodeFile(paths.get(0));
        File broken = folder.newFile("c.png");
        // Text bytes are not a valid PNG, so decoding this page fails.
        Files.write(broken.toPath(), "not a picture".getBytes());
        paths.add(broken.getPath());
        // The extras ViewerLauncher.openImageViewer puts.
        Intent intent = new Intent(Robolectric.setupActivity(Main.class), PhotoViewer.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("path", paths);
        // Position 1 opens b.png first; the id is handed back unchanged in the result intent.
        bundle.putInt("position", 1);
        bundle.putInt("id", 7);
        intent.putExtras(bundle);
        PhotoViewer viewer = Robolectric.buildActivity(PhotoViewer.class, intent).setup().get();
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.photo_pager);
        assertEquals(1, pager.getCurrentItem());
        // The title is the one-based position over the count, two spaces, then the file name.
        assertEquals("2/3  b.png", ((TextView) viewer.findViewById(R.id.photo_title)).getText().toString());

        List<View> pages = loadedPages(pager, 3);
        List<Integer> widths = new ArrayList<>();
        View failed = null;
        PhotoView shown = null;
        for (View page : pages) {
            PhotoView photo = (PhotoView) page.findViewById(R.id.photo_view);
            // A visible PhotoView marks a decoded page; otherwise a visible id0187 marks the page
            // whose decode failed.
            if (photo.getVisibility() == View.VISIBLE) {
                shown = photo;
                widths.add(((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
            } else if (page.findViewById(R.id.id0187).getVisibility() == View.VISIBLE) {
                failed = page;
            }
        }
        // Both real images were decoded, at widths 10 and 30.
        assertTrue(widths.contains(10) && widths.contains(30));
        assertNotNull(failed);
        // Once its decode has failed, the broken entry's path is replaced by an empty string.
        assertEquals("", PhotoViewer.getImagePaths(viewer)[2]);
        // Clicking the error view hides the title.
        failed.findViewById(R.id.id0187).performClick();
        assertEquals(View.GONE, viewer.findViewById(R.id.photo_title).getVisibility());
        // A tap on a picture of normal size toggles the title too.
        long time = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a tap; idling one second lets a
        // delayed tap callback run before the title is checked.
        shown.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shown.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.photo_title).getVisibility());

        // The result carries the id passed in and the path of the current item, which is still
        // b.png at position 1.
        Intent result = shadowOf(viewer).getResultIntent();
        assertEquals(7, result.getIntExtra("id", 0));
        assertEquals(paths.get(1), result.getStringExtra("path"));
    }

    private static FontViewer font(File file) {
        // As ViewerLauncher.openFileWith starts a viewer on a file.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)).setClass(Robolectric.setupActivity(Main.class), FontViewer.class);
        return Robolectric.buildActivity(FontViewer.class, intent).setup().get();
    }

    @Test
    public void fontFileShowsSamplesInItAndCloses() throws Exception {
        File ttf = folder.newFile("mono.ttf");
        // newFile has already created an empty mono.ttf, so without REPLACE_EXISTING the copy
        // would throw because the target exists.
        Files.copy(Paths.get("src/main/assets/Mono.ttf"), ttf.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        FontViewer viewer = font(ttf);
        assertEquals("mono.ttf", ((TextView) viewer.findViewById(R.id.font_name)).getText().toString());
        ViewGroup samples = (ViewGroup) viewer.findViewById(R.id.font_samples);
        // Five sample rows are shown; the first begins with the pangram.
        assertEquals(5, samples.getChildCount());
        TextView sample = (TextView) samples.getChildAt(0);
        assertTrue(sample.getText().toString().startsWith("The quick brown fox"));
        // The sample uses a typeface loaded from the file, not the default one.
        assertNotSame(Typeface.DEFAULT, sample.getTypeface());
        viewer.findViewById(R.id.font_close).performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void fileThatIsNoFontSaysSoAndClosesTheViewer() throws Exception {
        File bad = folder.newFile("bad.otf");
        Files.write(bad.toPath(), "no font".getBytes());
        Activity viewer = font(bad);
        // Idling lets the error dialog appear.
        ShadowLooper.idleMainLooper();
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Cannot open the font " + bad.getPath(), message.getText().toString());
        // The viewer stays open while the message is up and finishes only after the dialog is
        // dismissed.
        assertFalse(viewer.isFinishing());
        ShadowDialog.getLatestDialog().dismiss();
        ShadowLooper.idleMainLooper();
        assertTrue(viewer.isFinishing());
    }
}

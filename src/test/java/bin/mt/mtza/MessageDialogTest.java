/*
 * Calls BaseActivity.showMessageDialog on Main and checks the long-press copy, whether dismissing
 * finishes the activity as the last argument asks, and that nothing new is shown once Main is
 * finishing.
 */
package bin.mt.mtza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * BaseActivity.showMessageDialog, its copy on long press and its finish on dismiss.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageDialogTest {

    @Test
    public void messageCopiesOnLongPressAndFinishesOnDismiss() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // true asks the dialog to finish Main once it is dismissed.
        main.showMessageDialog(R.string.str0134, "Key saved to /sdcard/key.pk8", true);
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        // A long press on the message copies its text to the clipboard and shows the str02b6
        // toast.
        assertTrue(message.performLongClick());
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Key saved to /sdcard/key.pk8", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(main.getString(R.string.str02b6), ShadowToast.getTextOfLatestToast());

        assertFalse(main.isFinishing());
        dialog.dismiss();
        // Idling before the check lets any posted dismiss handling run.
        ShadowLooper.idleMainLooper();
        assertTrue(main.isFinishing());
    }

    @Test
    public void dialogKeepsActivityWithoutFlagAndSkipsFinishingOne() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        main.showMessageDialog(R.string.str0134, "one", false);
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.dismiss();
        ShadowLooper.idleMainLooper();
        // With false, dismissing leaves Main running.
        assertFalse(main.isFinishing());

        main.finish();
        main.showMessageDialog(R.string.str0134, "two", false);
        ShadowLooper.idleMainLooper();
        // Once Main is finishing, no new dialog appears, so the latest one is still the first.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }
}

/*
 * Drives ActivityRecordService with window-state events, then opens the recorder dialog from
 * Main's menu and checks its rows and its neutral button. The service and the dialog share the
 * static ActivityRecordService.records list. The button and the list follow the enabled-services
 * setting, which the dialog reads again on a timer run through Main.scheduler and advanced here by
 * idling the main looper.
 */
package bin.mt.mtza;

import static bin.mt.mtza.OpenFromMain.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The accessibility service records activities, Main's recorder dialog lists them and its button
 * turns the service off or leads to the accessibility settings.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityRecorderTest {

    /**
     * Builds a window-state-changed event for this package and hands it straight to the service,
     * as the system would when a window of className comes up.
     */
    private static void window(ActivityRecordService service, String className) {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName("bin.mt.mtza");
        event.setClassName(className);
        service.onAccessibilityEvent(event);
    }

    @Test
    public void recordsListedAndServiceSwitchedFromTheDialog() {
        // records is static and outlives a test, so it is emptied first for the counts below to
        // start at zero.
        ActivityRecordService.records.clear();
        ActivityRecordService service = Robolectric.setupService(ActivityRecordService.class);
        service.onServiceConnected();
        window(service, "bin.mt.mtza.Main");
        window(service, "android.widget.FrameLayout");
        window(service, "bin.mt.mtza.TextComparator");
        window(service, "bin.mt.mtza.Main");
        // Four events leave two records, Main and TextComparator: the FrameLayout window and the
        // second Main add none.
        assertEquals(2, ActivityRecordService.records.size());

        Main main = Robolectric.buildActivity(Main.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.menu_activity_recorder);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListAdapter adapter = ((ListView) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0)).getAdapter();
        assertEquals(2, adapter.getCount());
        View row = adapter.getView(0, null, null);
        assertEquals(main.getString(R.string.app_name), ((TextView) row.findViewById(R.id.id0197)).getText().toString());
        assertEquals("bin.mt.mtza.Main", ((TextView) row.findViewById(R.id.id0157)).getText().toString());
        // Passing row back as the recycled view checks that a reused row is rewritten for position
        // 1.
        assertEquals("bin.mt.mtza.TextComparator",
                ((TextView) adapter.getView(1, row, null).findViewById(R.id.id0157)).getText().toString());

        // Not enabled yet: the button leads to the accessibility settings.
        Button button = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        // While the service is not listed as enabled, the button carries str0298, and a click
        // starts the accessibility settings screen and shows the str01fe message filled with
        // str0022.
        assertEquals(main.getString(R.string.str0298), button.getText().toString());
        button.performClick();
        assertEquals("android.settings.ACCESSIBILITY_SETTINGS", shadowOf(main).getNextStartedActivity().getAction());
        assertEquals(main.getString(R.string.str01fe, main.getString(R.string.str0022)), message());
        // Only the message dialog is dismissed; the recorder dialog and its button stay in use.
        ShadowDialog.getLatestDialog().dismiss();

        // The user turns it on; the next refresh shows it and a newly recorded activity.
        Settings.Secure.putString(main.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.example/.Other:bin.mt.mtza/bin.mt.mtza.ActivityRecordService");
        window(service, "bin.mt.mtza.PhotoViewer");
        // A second of idle time lets the dialog's periodic refresh run, which reads the new
        // setting and the fourth record.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(main.getString(R.string.str029c), button.getText().toString());
        assertEquals(3, adapter.getCount());
        // Now enabled, a click turns the service off: the label goes back to str0298 and the
        // str027e message shows.
        button.performClick();
        assertEquals(main.getString(R.string.str0298), button.getText().toString());
        assertEquals(main.getString(R.string.str027e), message());

        // Closing the dialog ends the refreshing.
        dialog.dismiss();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // After the dismiss no refresh message with that code may be left queued on
        // Main.scheduler.
        assertFalse(Main.scheduler.hasMessages(123456789));
    }
}

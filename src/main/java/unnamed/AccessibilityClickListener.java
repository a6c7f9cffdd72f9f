/*
 * Handles the click on the button that toggles the activity-recording accessibility service: when
 * the service is live and the owner reports it enabled, the service is asked to turn itself off,
 * the button is relabelled and a notice is shown; otherwise the system accessibility settings open
 * with a hint.
 */
package unnamed;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.Button;

import bin.mt.mtza.ActivityRecordService;
import bin.mt.mtza.R;

public final class AccessibilityClickListener implements View.OnClickListener
{
    private final ActivityRecorderDialog owner;
    
    public AccessibilityClickListener(final ActivityRecorderDialog owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onClick(final View view) {
        final ActivityRecorderDialog owner = this.owner;
        // disableSelf exists only from API 24, so below that the user is always sent to the
        // settings screen instead.
        if (Build.VERSION.SDK_INT >= 24 && ActivityRecordService.instance != null && owner.isServiceEnabled()) {
            final ActivityRecordService activityRecordService = ActivityRecordService.instance.get();
            if (activityRecordService != null) {
                activityRecordService.disableSelf();
                ((Button)view).setText(R.string.str0298);
                owner.ui.showMessage(R.string.str027e);
                return;
            }
        }
        // Also reached when the stored service reference yields null.
        owner.ui.activity.startActivity(new Intent("android.settings.ACCESSIBILITY_SETTINGS"));
        owner.ui.showMessage(owner.ui.getString(R.string.str01fe, owner.ui.getString(R.string.str0022)));
    }
}

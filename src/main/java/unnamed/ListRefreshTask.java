/*
 * Periodic refresher for the activity recorder dialog: while the dialog shows, it relabels the
 * neutral button by service state, copies ActivityRecordService.records into the owner's list,
 * notifies the adapter and re-posts itself on Main.scheduler. The loop ends once the dialog is
 * hidden or the weakly held owner is gone.
 */
package unnamed;

import android.content.DialogInterface;

import bin.mt.mtza.ActivityRecordService;
import bin.mt.mtza.Main;
import bin.mt.mtza.R;

import java.lang.ref.WeakReference;

public final class ListRefreshTask implements Runnable
{
    WeakReference<ActivityRecorderDialog> ownerRef;
    final ActivityRecorderDialog owner;
    
    public ListRefreshTask(final ActivityRecorderDialog owner) {
        this.owner = owner;
        this.ownerRef = new WeakReference<ActivityRecorderDialog>(owner);
    }
    
    @Override
    public final void run() {
        final ActivityRecorderDialog activityState = this.ownerRef.get();
        if (activityState == null) {
            return;
        }
        final AlertDialogWrapper dialog = activityState.dialog;
        if (!dialog.isShowing()) {
            return;
        }
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setText(this.owner.isServiceEnabled() ? R.string.str029c : R.string.str0298);
        activityState.activities.clear();
        activityState.activities.addAll(ActivityRecordService.records);
        activityState.adapter.notifyDataSetChanged();
        Main.scheduler.put(123456789, this);
    }
}

package unnamed;

import android.content.pm.ApplicationInfo;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.ListView;

import bin.mt.mtza.ActivityRecordService;
import bin.mt.mtza.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The activity recorder's dialog: the activities ActivityRecordService recorded, refreshed while
 * the dialog shows, and a button that turns the service off or leads to where it is turned on.
 */
public final class ActivityRecorderDialog {

    final DialogHost ui;
    final ArrayList<ActivityInfo> activities = new ArrayList<ActivityInfo>();
    HashMap<String, ApplicationInfo> appInfoCache;
    PackageManager packageManager;
    AlertDialogWrapper dialog;
    AppListAdapter adapter;

    public ActivityRecorderDialog(DialogHost ui) {
        this.ui = ui;
    }

    public void show() {
        adapter = new AppListAdapter(this);
        ListView list = new ListView(ui.activity);
        list.setAdapter(adapter);
        dialog = ui.newDialog().setTitle(R.string.str0022).setView(list)
                .setPositiveButton(R.string.str0063, null)
                .setNeutralButton(R.string.str0298, null).show();
        // Set on the button itself, so that a click does not close the dialog.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new AccessibilityClickListener(this));
        new ListRefreshTask(this).run();
    }

    /**
     * Whether the user has turned the service on in the accessibility settings.
     */
    boolean isServiceEnabled() {
        String enabled = Settings.Secure.getString(ui.activity.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (enabled == null) {
            return false;
        }
        ComponentName service = new ComponentName(ui.activity, ActivityRecordService.class);
        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
        splitter.setString(enabled);
        for (String name : splitter) {
            if (service.equals(ComponentName.unflattenFromString(name))) {
                return true;
            }
        }
        return false;
    }
}

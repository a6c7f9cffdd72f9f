/*
 * Listens for window state changes, resolves each to an ActivityInfo through the PackageManager,
 * and keeps the static records list newest first. instance is set when the service connects and
 * cleared when it is destroyed. records is static, so it outlives the service.
 */
package bin.mt.mtza;

import android.accessibilityservice.AccessibilityService;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.accessibility.AccessibilityEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * The activity recorder's accessibility service: each window that comes to the front and is an
 * activity is recorded, the latest first and each activity once.
 */
public class ActivityRecordService extends AccessibilityService {

    public static WeakReference<ActivityRecordService> instance;
    public static final ArrayList<ActivityInfo> records = new ArrayList<ActivityInfo>();

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        instance = new WeakReference<ActivityRecordService>(this);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // Only window state changes that carry both a package and a class name can name an
        // activity.
        if (event.getEventType() != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
                || event.getPackageName() == null || event.getClassName() == null) {
            return;
        }
        ActivityInfo info;
        try {
            info = getPackageManager().getActivityInfo(
                    new ComponentName(event.getPackageName().toString(), event.getClassName().toString()), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A dialog, menu or other window that is no activity.
            return;
        }
        // Any earlier record with the same package and class is removed before the new one goes to
        // the front; for example, [B, A] followed by A gives [A, B].
        Iterator<ActivityInfo> iterator = records.iterator();
        while (iterator.hasNext()) {
            ActivityInfo record = iterator.next();
            if (record.packageName.equals(info.packageName) && record.name.equals(info.name)) {
                iterator.remove();
            }
        }
        records.add(0, info);
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }
}

/*
 * Builds one view intent for the path, then hands it either to ShortcutManager as a pin request
 * or, below API 26, to the launcher's install broadcast together with the name and the icon
 * resource.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;

import bin.mt.mtza.Main;

import java.io.File;

/**
 * A home-screen shortcut to a pane's archive: labelled with its name, it opens the path in the
 * main window. Pinned through the launcher on building (the install broadcast before Android 8).
 */
public final class ListShortcut {
    private static final String ACTION_INSTALL = "com.android.launcher.action.INSTALL_SHORTCUT";

    public ListShortcut(Context context, DialogHost host, String name, String path, int icon) {
        // FLAG_ACTIVITY_NEW_TASK lets the intent start Main from outside an existing activity
        // task.
        Intent open = new Intent(context, Main.class).setAction(Intent.ACTION_VIEW)
                .setData(Uri.fromFile(new File(path))).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 26) {
            // The shortcut id is the path, so one path maps to one shortcut id.
            ShortcutManager manager = context.getSystemService(ShortcutManager.class);
            if (manager != null && manager.isRequestPinShortcutSupported()) {
                manager.requestPinShortcut(new ShortcutInfo.Builder(context, path).setShortLabel(name)
                        .setIcon(Icon.createWithResource(context, icon)).setIntent(open).build(), null);
            }
            // Returns even when pinning is unsupported, so API 26 and up never use the broadcast.
            return;
        }
        Intent install = new Intent(ACTION_INSTALL);
        install.putExtra(Intent.EXTRA_SHORTCUT_INTENT, open);
        install.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        install.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, icon));
        context.sendBroadcast(install);
    }
}

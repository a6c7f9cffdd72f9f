package unnamed;

import android.content.ComponentName;
import android.content.Intent;

import bin.mt.mtza.Main;

/**
 * Sends a prepared share intent: straight to targetComponent (or to the intent's own target when
 * directShare), otherwise through the system chooser titled titleRes.
 */
public final class ShareHelper {

    private final Main main;
    public Intent intent;
    public boolean directShare;
    public String mimeType;
    public ComponentName targetComponent;
    public int titleRes;

    public ShareHelper(Main main) {
        this.main = main;
    }

    public void show() {
        if (targetComponent != null) {
            intent.setComponent(targetComponent);
            main.startActivity(intent);
        } else if (directShare) {
            main.startActivity(intent);
        } else {
            Intent chooser = Intent.createChooser(intent, main.getString(titleRes));
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            main.startActivity(chooser);
        }
    }
}

package unnamed;

import android.view.MenuItem;

/**
 * Receives the click on an item of a ContextPopup's menu; true when it was handled.
 */
public interface DialogListener {

    boolean onMenuItemClick(MenuItem item);
}

package unnamed;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

/**
 * A popup menu at a view: the caller fills menu, sets listener and calls helper.show().
 */
public final class ContextPopup implements PopupMenu.OnMenuItemClickListener {

    public final PopupMenu helper;
    public final Menu menu;
    public DialogListener listener;

    public ContextPopup(Context context, View anchor) {
        helper = new PopupMenu(context, anchor);
        menu = helper.getMenu();
        helper.setOnMenuItemClickListener(this);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return listener != null && listener.onMenuItemClick(item);
    }
}

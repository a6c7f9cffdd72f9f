package unnamed;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of a pane's file menu, in order: a text, the action id handed to onActionSelected
 * (-1 for an item shown disabled) and an icon.
 */
public final class ActionMenu {

    public final List<String> texts = new ArrayList<>();
    public final List<Integer> ids = new ArrayList<>();
    public final List<Drawable> icons = new ArrayList<>();
    private final DialogHost host;

    public ActionMenu(DialogHost host) {
        this.host = host;
    }

    public void add(String text, int id, Drawable icon) {
        texts.add(text);
        ids.add(id);
        icons.add(icon);
    }

    public void add(int textId, int id, Drawable icon) {
        add(host.getString(textId), id, icon);
    }

    /** An item whose id is its text, disabled (-1) unless enabled. */
    public void add(int textId, Drawable icon, boolean enabled) {
        add(host.getString(textId), enabled ? textId : -1, icon);
    }
}

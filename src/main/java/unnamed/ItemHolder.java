package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one row of a local pane, kept as the row's tag, with the theme, line limit and
 * text size the row was last set up for.
 */
final class ItemHolder {

    TextView name;
    TextView size;
    TextView link;
    TextView info;
    ImageView icon;
    FileEntry entry;
    int themeVersion = ThemeManager.themeChangeCount;
    int lineLimit = -1;
    int textSize = -1;
}

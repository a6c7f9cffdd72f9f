package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one row of a pane (layout0095), kept as the row's tag, with the entry it shows
 * and the theme, line limit and text size it was last set up for.
 */
final class ItemHolder {

    TextView nameView;
    TextView sizeView;
    TextView arrowView;
    TextView dateView;
    ImageView iconView;
    ListEntry entry;
    int themeVersion = ThemeManager.themeChangeCount;
    int maxLines = -1;
    int textSizeLevel = -1;
}

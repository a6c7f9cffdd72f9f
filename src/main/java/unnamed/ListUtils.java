package unnamed;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.widget.ListView;

import bin.mt.mtza.R;

/**
 * Gives a ListView in a dialog the app theme's look: a one-pixel divider in the theme's divider
 * colour, the theme's touch highlight as selector and no cache colour hint. Callers that want no
 * divider remove it afterwards.
 */
public final class ListUtils {

    private ListUtils() {
    }

    public static void configure(ListView listView) {
        Resources.Theme theme = listView.getContext().getTheme();
        TypedValue value = new TypedValue();
        if (theme.resolveAttribute(R.attr.attr005e, value, true)) {
            listView.setDivider(new ColorDrawable(value.data));
            listView.setDividerHeight(1);
        }
        if (theme.resolveAttribute(R.attr.attr0137, value, true) && value.resourceId != 0) {
            listView.setSelector(value.resourceId);
        }
        // The list is drawn over the dialog's background, not the window's.
        listView.setCacheColorHint(Color.TRANSPARENT);
    }
}

package bin.mt.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list view of a pane: a ListView with its fast-scroll thumb on.
 */
public class FastScrollerListView extends ListView {

    public FastScrollerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFastScrollEnabled(true);
    }
}

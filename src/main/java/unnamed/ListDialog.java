package unnamed;

import android.content.DialogInterface;

import bin.mt.mtza.Main;
import bin.mt.mtza.R;

/**
 * A dialog listing choices; a tap on one closes it and hands its index to the listener.
 */
public final class ListDialog {
    private final DialogInterface.OnClickListener listener;
    private final DialogBuilder2 builder;
    private String[] items = new String[0];

    public ListDialog(DialogInterface.OnClickListener listener, Main activity) {
        this.listener = listener;
        this.builder = new DialogBuilder2(activity);
    }

    public ListDialog setTitle(int titleId) {
        builder.setTitle(titleId);
        return this;
    }

    public ListDialog setItems(String[] items) {
        this.items = items;
        return this;
    }

    /** Shows the list; cancelable says whether back or a touch outside may close it. */
    public ListDialog show(boolean cancelable) {
        builder.setItems(items, listener);
        if (!cancelable) {
            builder.notCancelable();
            builder.setNegativeButton(R.string.str0052, null);
        }
        builder.show();
        return this;
    }
}

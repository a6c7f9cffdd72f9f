package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import bin.mt.mtza.R;

/**
 * Builds an AlertDialogWrapper with chained setters. create() returns the dialog without showing
 * it; show() shows it and returns it.
 */
public final class DialogBuilder2 {

    private final AlertDialogWrapper dialog;

    public DialogBuilder2(Context context) {
        dialog = new AlertDialogWrapper(context);
    }

    public DialogBuilder2 setTitle(int titleId) {
        dialog.setTitle(titleId);
        return this;
    }

    public DialogBuilder2 setTitle(CharSequence title) {
        dialog.setTitle(title);
        return this;
    }

    public DialogBuilder2 setMessage(int messageId) {
        dialog.setMessage(dialog.getContext().getText(messageId));
        return this;
    }

    public DialogBuilder2 setMessage(CharSequence message) {
        dialog.setMessage(message);
        return this;
    }

    public DialogBuilder2 setView(View view) {
        dialog.setView(view);
        return this;
    }

    /**
     * A list of items as the content. A click passes the item's index to the listener, then
     * closes the dialog.
     */
    public DialogBuilder2 setItems(CharSequence[] items, final DialogInterface.OnClickListener listener) {
        Context context = dialog.getContext();
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<>(context, R.layout.select_dialog_item_material, android.R.id.text1, items));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onClick(dialog, position);
                }
                dialog.dismiss();
            }
        });
        return setView(list);
    }

    /**
     * setItems with the items of an array resource.
     */
    public DialogBuilder2 setItemsFromArray(int arrayId, DialogInterface.OnClickListener listener) {
        return setItems(dialog.getContext().getResources().getTextArray(arrayId), listener);
    }

    public DialogBuilder2 setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, dialog.getContext().getText(textId), listener);
        return this;
    }

    public DialogBuilder2 setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, dialog.getContext().getText(textId), listener);
        return this;
    }

    public DialogBuilder2 setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, dialog.getContext().getText(textId), listener);
        return this;
    }

    /**
     * Makes it a progress dialog: a spinning bar under the message, and no cancelling until the
     * owner makes the dialog cancelable again.
     */
    public DialogBuilder2 setIndeterminate() {
        ProgressBar bar = new ProgressBar(dialog.getContext(), null, android.R.attr.progressBarStyleHorizontal);
        bar.setIndeterminate(true);
        int padding = Math.round(24 * dialog.getContext().getResources().getDisplayMetrics().density);
        dialog.setView(bar, padding, 0, padding, padding / 2);
        return notCancelable();
    }

    /**
     * Neither back nor a touch outside closes the dialog.
     */
    public DialogBuilder2 notCancelable() {
        dialog.setCancelable(false);
        return this;
    }

    public DialogBuilder2 setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
        return this;
    }

    public DialogBuilder2 setOnCancelListener(DialogInterface.OnCancelListener listener) {
        dialog.setOnCancelListener(listener);
        return this;
    }

    public AlertDialogWrapper create() {
        return dialog;
    }

    public AlertDialogWrapper show() {
        dialog.show();
        return dialog;
    }
}

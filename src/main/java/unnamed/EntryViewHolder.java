/*
 * Holds the name and path views of one directory row. A tap opens the matching entry from
 * DirectoryBrowser.entries through the host and then dismisses the dialog that lists them.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import bin.mt.mtza.R;

final class EntryViewHolder extends ItemViewHolder implements View.OnClickListener {
    final DialogHost host;
    final AlertDialogWrapper dialog;

    final TextView nameView;
    final TextView pathView;

    EntryViewHolder(DialogHost host, AlertDialogWrapper dialog, View view) {
        super(view);
        this.host = host;
        this.dialog = dialog;
        view.setOnClickListener(this);
        nameView = view.findViewById(R.id.id00dc);
        pathView = view.findViewById(R.id.id00da);
        AppConfig.applyRippleBackground(view);
    }

    @Override
    public final void onClick(View v) {
        // The holder's position indexes the shared static list, so that list must not change
        // between binding and the tap.
        DirectoryBrowser.open(this.host, DirectoryBrowser.entries.get(getItemPosition()));
        dialog.dismiss();
    }
}

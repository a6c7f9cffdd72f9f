/*
 * Feeds a recycler list from the shared static DirectoryBrowser.entries list, showing each entry's
 * name and its path with a trailing slash. Each view holder receives the host and the dialog, so a
 * tap on a row can open that entry and then close the dialog.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bin.mt.mtza.R;

final class EntryListAdapter extends ItemAdapter {
    final DialogHost host;
    final AlertDialogWrapper dialog;

    private EntryListAdapter(DialogHost host, AlertDialogWrapper dialog) {
        this.host = host;
        this.dialog = dialog;
    }

    /**
     * The byte argument is ignored, and this constructor only delegates to the private one.
     */
    EntryListAdapter(DialogHost host, AlertDialogWrapper dialog, byte b) {
        this(host, dialog);
    }

    @Override
    public final int getItemCount() {
        // The count is read from the shared static list on each call, so it must match the list
        // that onBindViewHolder and the holders index into.
        return DirectoryBrowser.entries.size();
    }

    @Override
    public final ItemViewHolder onCreateViewHolder(ViewGroup parent, int index) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout0096, parent, false);
        return new EntryViewHolder(host, dialog, view);
    }

    @Override
    public final void onBindViewHolder(ItemViewHolder holder, int index) {
        EntryViewHolder entryHolder = (EntryViewHolder) holder;
        DirEntry entry = DirectoryBrowser.entries.get(index);
        String name = entry.name;
        // A trailing slash is always appended, so a path of "/pub" is shown as "/pub/".
        String path = entry.path() + "/";
        entryHolder.nameView.setText(name);
        entryHolder.pathView.setText(path);
    }
}

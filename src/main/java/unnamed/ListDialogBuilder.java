/*
 * show builds the names in the order of entries, so the index a tap reports picks the same entry
 * in onClick; that entry's rename dialog works in directory.
 */
package unnamed;

import android.content.DialogInterface;

import bin.mt.mtza.R;

import java.util.List;

/**
 * Renaming several entries: lists their names, and a tap on one opens the rename dialog for it.
 */
final class ListDialogBuilder implements DialogInterface.OnClickListener {
    private final FileActionHandler handler;
    private final DialogHost host;
    private final List<FileEntry> entries;
    private final String directory;

    ListDialogBuilder(FileActionHandler handler, DialogHost host, List<FileEntry> entries, String directory) {
        this.handler = handler;
        this.host = host;
        this.entries = entries;
        this.directory = directory;
    }

    ListDialog show() {
        String[] names = new String[entries.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = entries.get(i).name;
        }
        // The list may be closed with back or by a touch outside.
        return new ListDialog(this, host.activity).setTitle(R.string.str019a).setItems(names).show(true);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String name = entries.get(which).name;
        // The selection covers the name without its last extension: "report.tar.gz" selects
        // "report.tar"; with no dot or only a leading one, as in ".profile", it covers the whole
        // name.
        int dot = name.lastIndexOf('.');
        new RenameDialogBuilder(handler, host.activity, -1, name, directory).setTitle(R.string.str019a).setText(name).setSelection(0, dot <= 0 ? name.length() : dot).show(true);
    }
}

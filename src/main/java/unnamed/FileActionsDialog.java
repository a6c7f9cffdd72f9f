/*
 * Builds a picker of folders to jump to: the folders open in the left and right panes when those
 * panes are folder listings, the external storage path, and the root of each storage volume.
 * Titles and files are added in lockstep to two parallel lists, so a tapped position indexes
 * straight into files. The dialog is shown from the constructor, and a click opens the chosen
 * folder in the host.
 */
package unnamed;

import android.content.DialogInterface;

import bin.mt.mtza.Main;
import bin.mt.mtza.R;

import java.io.File;
import java.util.ArrayList;

final class FileActionsDialog implements DialogInterface.OnClickListener {
    /**
     * Parallel to the constructor's titles list: entry i is the folder for dialog item i.
     */
    ArrayList<File> files = new ArrayList();
    final DialogHost host;

    FileActionsDialog(DialogHost pane) {
        host = pane;
        ArrayList<StorageEntry> storage = StorageUtil.volumes;
        ArrayList<String> titles = new ArrayList();

        Main panes = pane.activity;

        if (panes.leftList instanceof FolderListing) {
            File left = new File(panes.leftList.currentPath);
            String name = left.getName();
            // A root path such as "/" has an empty name, so a fixed label is used in its place.
            if (name.length() == 0) {
                name = pane.getString(R.string.str0256);
            }
            titles.add(pane.getString(R.string.str007e, name));
            files.add(left);
        }

        if (panes.rightList instanceof FolderListing) {
            File right = new File(panes.rightList.currentPath);
            String name = right.getName();
            if (name.length() == 0) {
                name = pane.getString(R.string.str0256);
            }
            titles.add(pane.getString(R.string.str007f, name));
            files.add(right);
        }

        titles.add(pane.getString(R.string.str029e));
        files.add(new File(AppConfig.externalStoragePath));

        if (!storage.isEmpty()) {
            // A single volume gets the plain label; with several, each label gets its root's name
            // appended so they can be told apart.
            if (storage.size() == 1) {
                File item = storage.get(0).root;
                titles.add(pane.getString(R.string.str0271));
                files.add(item);
            }
            else {
                for (StorageEntry storageItem : storage) {
                    titles.add(pane.getString(R.string.str0271) + " " + storageItem.root.getName());
                    files.add(storageItem.root);
                }
            }
        }

        String[] titleArray = new String[titles.size()];

        pane.newDialog()
            .setItems(
                (CharSequence[]) titles.toArray(titleArray),
                this
            )
            .show();
    }

    @Override
    public final void onClick(DialogInterface dialog, int position) {
        DirectoryBrowser.open(host, new DirEntry(files.get(position).getPath()));
    }
}

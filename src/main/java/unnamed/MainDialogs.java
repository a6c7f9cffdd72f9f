package unnamed;

import android.content.DialogInterface;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import bin.mt.mtza.Main;
import bin.mt.mtza.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The dialogs Main opens from its menu and its start intent: jump to a location (FileActionsDialog),
 * the bookmarks (DirectoryBrowser's rows), open the checked files in a viewer (OpenSelectedListener)
 * and save a file handed to the app into the active pane's folder (DialogOwner).
 */
public final class MainDialogs {

    private MainDialogs() {
    }

    public static void jumpTo(DialogHost host) {
        new FileActionsDialog(host);
    }

    /** Opens the folder at path in the active pane (a home-screen shortcut's folder). */
    public static void openFolder(DialogHost host, String path) {
        DirectoryBrowser.open(host, new DirEntry(path));
    }

    public static void bookmarks(DialogHost host) {
        AlertDialogWrapper dialog = host.newDialog().setTitle(R.string.bookmarks).create();
        RecyclerView list = new RecyclerView(host.activity);
        list.setLayoutManager(new LinearLayoutManager(host.activity));
        list.setAdapter(new EntryListAdapter(host, dialog, (byte) 0));
        dialog.setView(list);
        dialog.show();
    }

    /** The pane's files, the checked ones ticked; OK opens the ticked ones in viewer. */
    public static void openChecked(FolderListing pane, Class<?> viewer) {
        ArrayList<FileEntry> items = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        for (FileEntry entry : pane.entries) {
            if (entry.isFile()) {
                items.add(entry);
                names.add(entry.name);
            }
        }
        final boolean[] checked = new boolean[items.size()];
        final ListView list = new ListView(pane.host.activity);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(pane.host.activity, android.R.layout.simple_list_item_multiple_choice, names));
        for (int i = 0; i < checked.length; i++) {
            checked[i] = items.get(i).selected;
            list.setItemChecked(i, checked[i]);
        }
        list.setOnItemClickListener((parent, view, position, id) -> checked[position] = list.isItemChecked(position));
        AlertDialogWrapper dialog = pane.host.newDialog().setTitle(R.string.open_checked_files).setView(list)
                .setPositiveButton(R.string.str01ca, null).setNegativeButton(R.string.str0052, null).show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new OpenSelectedListener(checked, pane, dialog, items, viewer));
    }

    /** Offers to save the document uri as a new file in pane's folder. */
    public static void saveInto(Main main, BaseFileList<?> pane, Uri uri) {
        if (pane instanceof FolderListing) {
            File target = FileUtils.uniqueName(new File(pane.currentPath, SafDocumentFile.nameFromUri(uri)));
            new DialogOwner(uri, Uri.fromFile(target)).showConfirmDialog(main.host, (FolderListing) pane);
        }
    }
}

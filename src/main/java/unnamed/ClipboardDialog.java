package unnamed;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import bin.mt.mtza.R;

import java.io.File;
import java.io.IOException;

/**
 * The local pane's "New" dialog: asks for a name and creates a folder (positive button) or an
 * empty file (negative button) in the pane's folder. paste copies the clipboard's paths into a
 * pane's folder.
 */
final class ClipboardDialog implements DialogInterface.OnClickListener {
    private final FolderListing owner;
    private final ClipboardHolder clipboard;
    private final EditText nameInput;

    ClipboardDialog(FolderListing owner, ClipboardHolder clipboard) {
        this.owner = owner;
        this.clipboard = clipboard;
        View view = owner.host.inflate(R.layout.layout0052);
        ((TextView) view.findViewById(R.id.id0197)).setText(R.string.str007d);
        nameInput = (EditText) view.findViewById(R.id.id006f);
        owner.host.newDialog().setView(view)
                .setPositiveButton(R.string.str00f6, this)
                .setNegativeButton(R.string.str00c7, this)
                .setNeutralButton(R.string.str0052, null).show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String name = nameInput.getText().toString();
        if (name.length() == 0) {
            return;
        }
        if (name.contains("\\") || name.contains("/")) {
            owner.host.showToast(R.string.str00d8);
            return;
        }
        File file = new File(owner.parentPath, name);
        if (file.exists()) {
            owner.host.showToast(R.string.str00d0);
            return;
        }
        boolean created;
        try {
            created = which == DialogInterface.BUTTON_POSITIVE ? file.mkdir() : file.createNewFile();
        } catch (IOException e) {
            created = false;
        }
        if (!created) {
            owner.host.showError(owner.getString(R.string.cannot_create, name));
            return;
        }
        owner.selection.add(name);
        owner.navigateTo(true, null, false);
    }

    /** Copies each clipboard path into owner's folder (a taken name gets a free one), then empties the clipboard. */
    static void paste(DialogHost host, ClipboardHolder clipboard, FolderListing owner) {
        StringBuilder failed = new StringBuilder();
        for (String path : clipboard.items) {
            File source = new File(path);
            File target = FileUtils.uniqueName(new File(owner.parentPath, source.getName()));
            if (!FileUtils.copyFile(source, target)) {
                failed.append(source.getName()).append('\n');
            }
            owner.selection.add(target.getName());
        }
        clipboard.items.clear();
        host.postEvents(new FileEvent[]{FileEvent.of(owner.currentPath)});
        owner.navigateTo(true, null, false);
        if (failed.length() > 0) {
            host.showError(failed.toString().trim());
        }
    }
}

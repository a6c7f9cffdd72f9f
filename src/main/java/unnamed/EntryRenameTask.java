/*
 * Renames an archive entry by asking for the name in a dialog, checking it, and then handing a
 * rewrite job to ArchiveDeleteTask.runJob. That job copies the archive into a temp file with the
 * old path replaced by the new one. The new name is checked against separators and against an
 * existing entry in the same folder.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import bin.mt.mtza.R;

import java.io.File;
import java.util.Collections;

/**
 * Renames one entry (a folder with its contents) of the pane's archive: asks the new name, writes
 * the archive anew beside it with the entries renamed, puts it in place and reopens the pane.
 */
final class EntryRenameTask {
    final ArchiveBrowser owner;
    final ArchiveEntry entry;

    EntryRenameTask(ArchiveBrowser owner, ArchiveEntry entry) {
        this.owner = owner;
        this.entry = entry;
    }

    final void execute() {
        final EditText field = new EditText(owner.host.activity);
        field.setSingleLine();
        field.setText(entry.name);
        owner.host.newDialog().setTitle(R.string.str019a).setView(field)
                .setPositiveButton(R.string.str01ca, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A blank or unchanged name just closes the dialog, with no rename.
                        String name = field.getText().toString().trim();
                        if (name.length() > 0 && !name.equals(entry.name)) {
                            // A separator would move the entry into another folder, so the name is
                            // refused.
                            if (name.contains("\\") || name.contains("/")) {
                                owner.host.showToast(R.string.str00d8);
                                return;
                            }
                            // The check uses the path the entry would get in the current folder,
                            // without the leading "/".
                            if (ClipboardActions.isTaken(owner, owner.parentPath.substring(1) + name)) {
                                owner.host.showToast(R.string.str00d0);
                                return;
                            }
                            rename(name);
                        }
                    }
                })
                .setNegativeButton(R.string.str0052, null).show();
    }

    private void rename(final String newName) {
        final String oldPath = entry.fullPath.substring(1);
        // The trailing "/" is kept for folders: oldPath "a/b/" renamed to "c" in "/a/" gives
        // "a/c/".
        final String newPath = owner.parentPath.substring(1) + newName + (oldPath.endsWith("/") ? "/" : "");
        final File archive = new File(owner.sourcePath);
        ArchiveDeleteTask.runJob(owner, owner, Collections.singletonList(newName), archive,
                temp -> ArchiveDeleteTask.rewrite(archive, temp, Collections.singletonList(oldPath), oldPath, newPath));
    }
}

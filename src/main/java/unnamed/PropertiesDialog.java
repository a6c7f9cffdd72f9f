/*
 * Builds the properties view in code: each labelled row comes from DetailDialog.addRow, which
 * fills the shared fields array at the row's index, and the row views are kept in fields of their
 * own so they can be hidden or shown as units. The entry is assigned after construction. Each time
 * the dialog shows for a file entry, its checksums are computed on a worker thread and posted back
 * through Main.handler. One object handles the view click, the long click and the dialog buttons,
 * and the three listener interfaces tell these apart.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import bin.mt.mtza.Main;
import bin.mt.mtza.R;

import java.io.File;
import java.util.List;

/**
 * The properties of a local pane's entry, or of its selection: twelve value fields (0 name, 1
 * folder, 2 type, 3 size, 4 date, 5 owner, 6 group, 7 permissions, 8 files, 9 folders, 10 link
 * target, 11 a file's checksums, worked out once the dialog shows) in labelled rows. A long click copies a field; a click on the link target shows it in
 * the pane. The selection's buttons change the permissions or the owner through the root shell.
 */
final class PropertiesDialog implements View.OnClickListener, View.OnLongClickListener, DialogInterface.OnClickListener {
    final FolderListing owner;
    final PropertiesAction action;
    /**
     * Indexed by field number and filled by addRow; index 11 is the only field this class writes
     * to after construction.
     */
    final TextView[] fields = new TextView[12];
    final View nameRow;
    final View typeRow;
    final View dateRow;
    final View statRow;
    final View ownerEditRow;
    final View permissionEditRow;
    final View fileCountRow;
    final View folderCountRow;
    final View linkRow;
    final View checksumRow;
    final View progressRow;
    final AlertDialogWrapper dialog;
    /**
     * The constructor does not set this, so it stays null until assigned; onShow checks for null,
     * so a dialog shown without an entry skips the checksums.
     */
    FileEntry entry;

    PropertiesDialog(FolderListing owner, PropertiesAction action) {
        this.owner = owner;
        this.action = action;
        Main activity = owner.host.activity;
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        // 20 dp in pixels: at density 2.0 this is 40, giving 40 px at each side, 20 at the top and
        // none at the bottom.
        int padding = Math.round(20 * activity.getResources().getDisplayMetrics().density);
        list.setPadding(padding, padding / 2, padding, 0);
        nameRow = addRow(list, R.string.name, 0);
        addRow(list, R.string.path, 1);
        typeRow = addRow(list, R.string.type, 2);
        addRow(list, R.string.size, 3);
        dateRow = addRow(list, R.string.modified, 4);
        LinearLayout stat = new LinearLayout(activity);
        stat.setOrientation(LinearLayout.VERTICAL);
        // Owner and group sit in their own group inside stat, so ownerEditRow hides both at once
        // and statRow hides them together with the permissions row.
        LinearLayout ownerRows = new LinearLayout(activity);
        ownerRows.setOrientation(LinearLayout.VERTICAL);
        addRow(ownerRows, R.string.str004b, 5);
        addRow(ownerRows, R.string.group, 6);
        stat.addView(ownerRows);
        permissionEditRow = addRow(stat, R.string.str0223, 7);
        ownerEditRow = ownerRows;
        statRow = stat;
        list.addView(stat);
        fileCountRow = addRow(list, R.string.files, 8);
        folderCountRow = addRow(list, R.string.folders, 9);
        linkRow = addRow(list, R.string.link_target, 10);
        checksumRow = addRow(list, R.string.checksums, 11);
        // Hidden until onShow finds a file entry; of all the fields, only fields[11] gets the
        // long-click copy here.
        checksumRow.setVisibility(View.GONE);
        fields[11].setOnLongClickListener(this);
        // Horizontal, indeterminate and hidden, it is added under the last row and kept as
        // progressRow.
        ProgressBar bar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        bar.setIndeterminate(true);
        bar.setVisibility(View.GONE);
        list.addView(bar);
        progressRow = bar;
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(list);
        dialog = owner.host.newDialog().setTitle(R.string.str0195).setView(scroll).create();
        // The positive button gets no listener of its own.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.str0063), (DialogInterface.OnClickListener) null);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                // This runs on every showing, so the checksums are worked out again each time the
                // dialog is shown for a file.
                if (entry != null && entry.isFile()) {
                    showChecksums();
                }
            }
        });
    }

    /** Reads the file on a side thread and shows its MD5, SHA1 and CRC32 (or why it failed). */
    private void showChecksums() {
        checksumRow.setVisibility(View.VISIBLE);
        fields[11].setText(R.string.str0202);
        // The URI is built before the thread starts, so the worker never reads entry itself.
        final Uri uri = Uri.fromFile(new File(entry.path()));
        new Thread() {
            @Override
            public void run() {
                FileChecksums sums = FileOps.computeChecksums(uri);
                final String text = sums.error != null ? sums.error
                        : "MD5: " + sums.values[0] + "\nSHA1: " + sums.values[1] + "\nCRC32: " + sums.values[2];
                // The text is set from the Runnable posted to Main.handler, not from the worker
                // thread.
                Main.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        fields[11].setText(text);
                    }
                });
            }
        }.start();
    }

    private View addRow(LinearLayout parent, int labelId, int index) {
        return DetailDialog.addRow(parent, labelId, fields, index);
    }

    /** The link target: the pane goes to its folder with it marked. */
    @Override
    public void onClick(View v) {
        // A relative target is resolved against the entry's folder: parentDir /system with target
        // lib/a.so gives /system/lib/a.so, so a.so is marked and the pane opens /system/lib.
        File target = new File(entry.linkTarget.startsWith("/") ? entry.linkTarget : entry.parentDir + "/" + entry.linkTarget);
        // The dialog closes before the name is marked and the pane moves.
        dialog.dismiss();
        owner.selection.add(target.getName());
        owner.navigateTo(true, target.getParent(), false);
    }

    @Override
    public boolean onLongClick(View v) {
        Context context = v.getContext();
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(null, ((TextView) v).getText()));
        Toast.makeText(context, ((TextView) v).getText(), Toast.LENGTH_SHORT).show();
        // Returning true consumes the long click once the text is copied and shown in a toast.
        return true;
    }

    /** The selection's buttons: permissions (neutral) runs chmod -R, owner (negative) chown -R. */
    @Override
    public void onClick(DialogInterface d, int which) {
        // Any other button does nothing here.
        if (which == DialogInterface.BUTTON_NEUTRAL) {
            new ShellCommandDialog(owner, "chmod -R", owner.getSelectedEntries()).setTitle(R.string.str0223).setHint(R.string.mode_hint).show(true);
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            new ShellCommandDialog(owner, "chown -R", owner.getSelectedEntries()).setTitle(R.string.str004b).setHint(R.string.owner_group_hint).show(true);
        }
    }
}

/*
 * Builds an information dialog for one entry of an FTP file list. The constructor inflates the
 * layout, caches eleven value TextViews in a fixed slot order, keeps the rows that callers can
 * show or hide, and creates the dialog without showing it. updateInfo fills the size and count
 * slots. A click closes the dialog and moves the list to the folder of the path in slot 10,
 * selecting that file. A long click copies the current entry's path.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import bin.mt.mtza.R;

import java.io.File;

public final class FileInfoView implements View.OnClickListener, View.OnLongClickListener {
    boolean dirty;
    public final FtpFileList fileList;
    final InfoDialog callback;
    public final AlertDialogWrapper dialog;
    /**
     * Each slot follows the order of valueIds in the constructor. onClick reads slot 10 as a path
     * and slot 1 as its base folder.
     */
    public final TextView[] valueViews = new TextView[11];
    public final TableRow nameRow;
    public final TableRow typeRow;
    public final TableRow permissionsRow;
    public final TableRow filesRow;
    public final TableRow foldersRow;
    public final TableRow linkRow;
    public final View footer;
    public FileEntry entry;

    public FileInfoView(FtpFileList fileList, InfoDialog callback) {
        this.dirty = false;
        this.fileList = fileList;
        View view = fileList.host.inflate(R.layout.layout005a);
        int[] valueIds = new int[]{
                R.id.id0186,
                R.id.id0187,
                R.id.id018a,
                R.id.id018b,
                R.id.id018c,
                R.id.id018d,
                R.id.id018e,
                R.id.id018f,
                R.id.id0190,
                R.id.id0191,
                R.id.id0188,
        };
        for (int i = 0; i < valueViews.length; i++) {
            valueViews[i] = view.findViewById(valueIds[i]);
        }
        // Slot 5 uses a fixed-width font.
        valueViews[5].setTypeface(Typeface.MONOSPACE);
        nameRow = view.findViewById(R.id.id0173);
        typeRow = view.findViewById(R.id.id0176);
        permissionsRow = view.findViewById(R.id.id0178);
        // This row is always hidden and is not kept in a field.
        view.findViewById(R.id.id0179).setVisibility(View.GONE);
        filesRow = view.findViewById(R.id.id017a);
        foldersRow = view.findViewById(R.id.id017b);
        linkRow = view.findViewById(R.id.id017c);
        footer = view.findViewById(R.id.id00f1);
        this.callback = callback;
        // The dialog is only created here, so callers decide when to show it.
        this.dialog = fileList.host.newDialog().setView(view)
                .setPositiveButton(R.string.str0063, null)
                .create();
    }

    @SuppressLint("SetTextI18n")
    public final void updateInfo(long totalSize, int fileCount, int dirCount) {
        // Shows the formatted size followed by the raw byte count, so 2048 gives the formatter's
        // text plus "(2048)".
        valueViews[3].setText(SizeFormatter.format(totalSize) + "(" + totalSize + ")");
        valueViews[8].setText(String.valueOf(fileCount));
        valueViews[9].setText(String.valueOf(dirCount));
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
        String fileName = valueViews[10].getText().toString();
        // A relative name is joined to slot 1 with no separator in between. Slot 1 "/pub/" with
        // "a.txt" gives "/pub/a.txt", so slot 1 must end with "/".
        if (!fileName.startsWith("/")) {
            fileName = valueViews[1].getText().toString() + fileName;
        }
        File file = new File(fileName);
        fileList.selection.add(file.getName());
        // The parent of "/pub/a.txt" is "/pub", which becomes "/pub/" so it can be compared with
        // currentPath. A root parent "/" already ends with a slash.
        String parentPath = file.getParent();
        if (!parentPath.endsWith("/")) {
            parentPath = parentPath + "/";
        }
        // The first argument of navigateTo is true only when the target folder differs from the
        // one shown now.
        boolean isDifferentDir = !parentPath.equals(fileList.currentPath);
        fileList.navigateTo(isDifferentDir, parentPath, false);
    }

    @Override
    public final boolean onLongClick(View v) {
        // With no entry nothing is copied, but the long click is still consumed.
        if (this.entry != null) {
            fileList.host.activity.copyText(this.entry.path(), R.string.str0109);
        }
        return true;
    }
}

/*
 * Builds one properties dialog for either an archive pane or a folder page. Exactly one of owner
 * and page is set, depending on which public constructor ran. All rows are laid out once in the
 * constructor, as labelled rows in a scroll view. showMultiple fills a summary of a selection and
 * hides the rows that only fit one entry. onLongClick, once registered on a value field, copies
 * that field's text to the clipboard.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import bin.mt.mtza.Main;
import bin.mt.mtza.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The properties of an archive pane's entry, or of its selection: nine value fields (0 name,
 * 1 date, 2 type, 3 size, 4 compressed size, 5 path, 6 CRC, 7 files, 8 folders) and an extra
 * row (resources of an APK, hidden until filled) in labelled rows. A long click copies a field.
 */
final class DetailDialog implements View.OnLongClickListener {
    final ArchiveBrowser owner;
    final ArchiveFolderPage page;
    /**
     * Ten slots: 0 to 8 for the value fields listed above and 9 for the extra row's value, all
     * filled by addRow in the constructor.
     */
    final TextView[] fields = new TextView[10];
    /**
     * Rows kept by reference so their visibility can be switched.
     */
    final View crcRow;
    final View fileCountRow;
    final View folderCountRow;
    final View extraRow;
    final AlertDialogWrapper dialog;
    ArchiveEntry entry;
    ListItem item;

    DetailDialog(ArchiveBrowser owner) {
        this(owner, null, owner.host);
    }

    DetailDialog(ArchiveFolderPage page) {
        this(null, page, page.host);
    }

    private DetailDialog(ArchiveBrowser owner, ArchiveFolderPage page, DialogHost host) {
        this.owner = owner;
        this.page = page;
        Main activity = host.activity;
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        // 20 dp in pixels. At density 2.0, for example, this gives 40 px at the sides and 20 px at
        // the top.
        int padding = Math.round(20 * activity.getResources().getDisplayMetrics().density);
        list.setPadding(padding, padding / 2, padding, 0);
        addRow(list, R.string.name, 0);
        addRow(list, R.string.modified, 1);
        addRow(list, R.string.type, 2);
        addRow(list, R.string.size, 3);
        addRow(list, R.string.compressed_size, 4);
        addRow(list, R.string.path, 5);
        crcRow = addRow(list, R.string.crc32, 6);
        fileCountRow = addRow(list, R.string.files, 7);
        folderCountRow = addRow(list, R.string.folders, 8);
        extraRow = addRow(list, R.string.resource, 9);
        extraRow.setVisibility(View.GONE);
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(list);
        dialog = host.newDialog().setTitle(R.string.str0195).setView(scroll).create();
        // The cast picks the OnClickListener overload of setButton, since a bare null would not
        // choose between overloads.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.str0063), (DialogInterface.OnClickListener) null);
    }

    private View addRow(LinearLayout parent, int labelId, int index) {
        return addRow(parent, labelId, fields, index);
    }

    /** Adds a row of a label and its value (fields[index]) to a properties list; returns the row. */
    static View addRow(LinearLayout parent, int labelId, TextView[] fields, int index) {
        // A vertical row puts the small label above its value.
        Context context = parent.getContext();
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        TextView label = new TextView(context);
        label.setText(labelId);
        label.setTextSize(12);
        TextView value = new TextView(context);
        row.addView(label);
        row.addView(value);
        parent.addView(row);
        // Callers fill the value by index. The returned row is what gets hidden or shown.
        fields[index] = value;
        return row;
    }

    /** An entry's time as date and time of day; 0 (unknown) gives an empty text. */
    static String formatTime(long time) {
        // Negative times are treated like 0.
        if (time <= 0) {
            return "";
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(time));
    }

    /** Several entries: their count, total size and the files and folders among them. */
    void showMultiple(List<? extends ListEntry> list) {
        // Only files add to the total; folders count but contribute no size.
        long size = 0L;
        int files = 0;
        int folders = 0;
        for (ListEntry e : list) {
            if (e.isDirectory()) {
                folders++;
            } else {
                files++;
                size += e.size;
            }
        }
        fields[0].setText(String.valueOf(list.size()));
        ((TextView) ((LinearLayout) fields[0].getParent()).getChildAt(0)).setText(R.string.entries);
        // Shows the formatted size followed by the exact byte count in parentheses, e.g. 1536
        // bytes ends in "(1536)".
        fields[3].setText(String.format("%s(%d)", SizeFormatter.format(size), size));
        fields[7].setText(String.valueOf(files));
        fields[8].setText(String.valueOf(folders));
        // Hides the date, type, compressed size and path rows, which describe a single entry.
        for (int i : new int[]{1, 2, 4, 5}) {
            ((View) fields[i].getParent()).setVisibility(View.GONE);
        }
        crcRow.setVisibility(View.GONE);
        dialog.show();
    }

    @Override
    public boolean onLongClick(View v) {
        Context context = v.getContext();
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(null, ((TextView) v).getText()));
        Toast.makeText(context, ((TextView) v).getText(), Toast.LENGTH_SHORT).show();
        // Returning true consumes the long click, so no ordinary click follows it.
        return true;
    }
}

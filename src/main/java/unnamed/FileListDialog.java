/*
 * Lists dictionary files from TranslationFiles in a dialog, keeps the chosen index, and on confirm
 * loads that TranslationFile and starts a thread running this object. run() plays two roles,
 * chosen by comparing the current thread with the one that handled the click. On the new thread it
 * polls canRun() until it returns false, then posts itself to the UI thread. There it writes the
 * table's entries back to the file in the block format TranslationFile.load parses, and shows a
 * toast. The neutral button opens NewDictionaryDialog, and showChoiceDialog collects a four-way
 * answer through ChoiceListener.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import bin.mt.mtza.BaseActivity;
import bin.mt.mtza.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;

public abstract class FileListDialog implements DialogInterface.OnClickListener, View.OnClickListener,
        AdapterView.OnItemClickListener, Runnable {
    /**
     * Static, so the name of the last clicked file outlives this dialog; the next constructor
     * looks it up to pre-select the same file.
     */
    private static String lastName = null;
    AlertDialogWrapper dialog;
    protected boolean modified;
    ListView list;
    AlertDialogWrapper progressDialog = null;
    BaseAdapter adapter;
    protected BaseActivity activity;
    protected TranslationFile table;
    /**
     * Index into TranslationFiles; it can exceed count() when that shrinks to one while offline,
     * so onClick checks it.
     */
    int selected = 0;
    public volatile boolean busy = false;
    public volatile boolean cancelled = false;
    public boolean ready = true;
    View view = null;
    /**
     * The thread that handled the positive click; run() compares against it to decide whether to
     * wait or to write.
     */
    private Thread thread;
    /**
     * The answer to the conflict question: 0 keep, 1 replace, 2 keep all, 3 replace all.
     */
    protected int choice = 0;

    /**
     * Each call inflates a fresh view and stores the new dialog in progressDialog; it cannot be
     * cancelled, so only the positive button, which hands all four buttons to ChoiceListener,
     * closes it.
     */
    static void showChoiceDialog(FileListDialog fileListDialog) {
        fileListDialog.view = fileListDialog.activity.inflate(R.layout.layout004d);
        RadioButton[] buttons = new RadioButton[4];
        buttons[0] = (RadioButton) fileListDialog.view.findViewById(R.id.id00fb);
        buttons[1] = (RadioButton) fileListDialog.view.findViewById(R.id.id00fc);
        buttons[2] = (RadioButton) fileListDialog.view.findViewById(R.id.id00fd);
        buttons[3] = (RadioButton) fileListDialog.view.findViewById(R.id.id00fe);
        // Only the clicked button stays checked
        View.OnClickListener listener = clicked -> {
            for (RadioButton button : buttons) {
                button.setChecked(button == clicked);
            }
        };
        for (int i = 0; i < 4; i++) {
            buttons[i].setOnClickListener(listener);
        }
        fileListDialog.progressDialog = new DialogBuilder2(fileListDialog.activity).setView(fileListDialog.view).notCancelable().setPositiveButton(R.string.str01ca, new ChoiceListener(fileListDialog, buttons)).show();
    }

    public abstract boolean canRun();

    public FileListDialog(BaseActivity baseActivity) {
        this.activity = baseActivity;
        // Refreshes the file list first, so count() and getFile() below reflect the current
        // directory.
        TranslationFiles.loadData();
        View view = baseActivity.inflate(R.layout.layout0067);
        this.list = (ListView) view.findViewById(R.id.id00b2);
        ListUtils.configure(this.list);
        this.list.setOnItemClickListener(this);
        ListView listView = this.list;
        BaseAdapter fileListAdapter = new FileListAdapter(this, (byte) 0);
        this.adapter = fileListAdapter;
        listView.setAdapter(fileListAdapter);
        this.list.setDivider(null);
        ((TextView) view.findViewById(R.id.id0197)).setText(R.string.str019d);
        this.dialog = new DialogBuilder2(baseActivity).setView(view).setPositiveButton(R.string.str019c, this).setNegativeButton(R.string.str0052, null).setNeutralButton(R.string.str0183, null).show();
        DialogUtils.clearTopPadding(this.dialog);
        view = this.dialog.findViewById(R.id.id0197);
        // Bottom padding becomes a third of the top, e.g. a top of 30 px gives 10 px.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingTop() / 3);
        // The listener is set on the button after show(), so a click goes to onClick(View).
        this.dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(this);
        // With no files and a network, the new-dictionary flow opens at once; onClick(View) still
        // checks the login and shows a toast if it fails.
        if (TranslationFiles.count() == 0 && AccountApi.hasNetwork()) {
            onClick(null);
        }
        // Pre-selects by name; with no match, selected stays 0. It returns at the first match.
        if (lastName != null) {
            for (int i = 0; i < TranslationFiles.count(); i++) {
                if (lastName.equals(TranslationFiles.getFile(i).getName())) {
                    this.selected = i;
                    this.adapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (this.selected >= TranslationFiles.count()) {
            return;
        }
        this.thread = Thread.currentThread();
        // getTable builds a new TranslationFile on each call. If load() fails, e.g. with a
        // TranslationException carrying a line, the message is shown and no thread starts.
        this.table = TranslationFiles.getTable(this.selected);
        try {
            this.table.load();
            new Thread(this).start();
        } catch (Exception e) {
            this.activity.showMessageDialog(R.string.str00ae, e.getMessage(), false);
        }
    }

    @Override
    public void onClick(View view) {
        if (!AccountApi.isLoggedIn()) {
            this.activity.showToast(R.string.str0200);
        } else if (!AccountApi.hasNetwork()) {
            this.activity.showToast(R.string.str00c2);
        } else {
            new NewDictionaryDialog(this, this.activity).setTitle(R.string.str0183).start(true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        // The name, not the index, is remembered, so a later dialog finds the same file even if
        // sorting or count() moves it.
        this.selected = i;
        lastName = TranslationFiles.getFile(i).getName();
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void run() {
        int i = 0;
        boolean success = false;
        if (Thread.currentThread() == this.thread) {
            // Written over whole, so a failed write keeps the old dictionary.
            File file = TranslationFiles.getFile(this.selected);
            try {
                String str;
                TranslationFile translationFile = this.table;
                StringBuilder stringBuilder = new StringBuilder(1024);
                Iterator it = translationFile.entries.iterator();
                while (it.hasNext()) {
                    TranslationEntry translationEntry = (TranslationEntry) it.next();
                    String str2 = translationEntry.source;
                    str = translationEntry.target;
                    // Skips entries with a null side or identical sides. Source a and target b
                    // become {, "a", "b", } on four lines, each ended by CRLF and indented two
                    // spaces inside the braces.
                    if (!(str2 == null || str == null || str2.equals(str))) {
                        stringBuilder.append('{');
                        stringBuilder.append("\r\n");
                        stringBuilder.append("  \"");
                        stringBuilder.append(TokenReader.escape(str2));
                        stringBuilder.append('\"');
                        stringBuilder.append("\r\n");
                        stringBuilder.append("  \"");
                        stringBuilder.append(TokenReader.escape(str));
                        stringBuilder.append('\"');
                        stringBuilder.append("\r\n");
                        stringBuilder.append('}');
                        stringBuilder.append("\r\n");
                    }
                }
                str = stringBuilder.toString();
                success = FileWriteUtil.writeBytes(file, str.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                ErrorLog.log(e);
                success = false;
            }
            BaseActivity baseActivity = this.activity;
            if (success) {
                i = 1;
            }
            // A toast reports success or failure; the dialog itself is not touched here.
            baseActivity.showToast(i != 0 ? R.string.str02a9 : R.string.str00c0);
            return;
        }
        // Background thread: wait, then finish the work on the UI thread
        while (this.canRun()) {
        }
        // Re-enters run() on the UI thread, where the current thread equals the stored one, so the
        // write branch runs.
        this.activity.runOnUiThread(this);
    }
}

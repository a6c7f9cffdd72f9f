/*
 * Acts either as a launcher or as an editor. With no data Uri and a "files" extra, it opens one
 * HexEditor per path through ViewerLauncher and finishes itself. Otherwise it lays out a
 * HexEditView, keeps the intent's Uri and starts a ReadFileTask. load, showToast, showError and
 * showMessage are public so code outside the activity can hand it bytes and report results. The
 * title follows HexEditView.isModified, and saving goes through save into a WriteFileTask or, for
 * a read-only mount, a ConfirmEditorClick.
 */
package bin.mt.hex;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import java.io.File;

import bin.mt.mtza.BaseActivity;
import bin.mt.mtza.R;
import bin.mt.mtza.ToolbarView;
import unnamed.ConfirmEditorClick;
import unnamed.DialogBuilder2;
import unnamed.GotoDialog;
import unnamed.ItemInfo;
import unnamed.MountTable;
import unnamed.ReadFileTask;
import unnamed.ViewerLauncher;
import unnamed.WriteFileTask;

/**
 * The hex editor: opens the file of the intent's Uri in a HexEditView (paths in "files" instead:
 * an editor each). Its menu goes to an offset, saves, and saves and exits; Back asks before unsaved
 * edits are dropped.
 */
public class HexEditor extends BaseActivity {
    /**
     * Set once in onCreate; the title and the mount check read it.
     */
    public Uri uri;
    public HexEditView hexView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A data Uri wins; "files" is only used when there is none.
        if (getIntent().getData() == null && getIntent().hasExtra("files")) {
            for (String path : getIntent().getStringArrayExtra("files")) {
                ViewerLauncher.openFileWith(this, new File(path), HexEditor.class);
            }
            finish();
            // Returning here skips the layout, so hexView stays null in this launcher case.
            return;
        }
        setContentView(R.layout.hex_editor);
        setSupportActionBar((ToolbarView) findViewById(R.id.hex_toolbar));
        hexView = (HexEditView) findViewById(R.id.hex_view);
        uri = getIntent().getData();
        // The view is fresh and unmodified here, so the title is the plain file name.
        updateTitle();
        new ReadFileTask(this).execute();
    }

    /** The file name, marked with "*" while there are unsaved edits. */
    void updateTitle() {
        String name = uri.getLastPathSegment();
        setTitle(hexView.isModified() ? "*" + name : name);
    }

    public void load(byte[] data, int size) {
        // The view resets its edit counters; focus is requested so that the arrow keys reach it.
        hexView.load(data, size);
        hexView.requestFocus();
        updateTitle();
    }

    public void showToast(int messageId) {
        Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show();
    }

    /** Shows the error; with finishAfter the editor closes when the message does. */
    public void showError(Exception e, boolean finishAfter) {
        // Exceptions without a message fall back to toString, so the dialog never shows an empty
        // message.
        String message = e.getMessage() != null ? e.getMessage() : e.toString();
        DialogBuilder2 builder = new DialogBuilder2(this)
            .setTitle(R.string.str00ae)
            .setMessage(message)
            .setPositiveButton(R.string.str01ca, null);
        if (finishAfter) {
            // A dismiss listener closes the editor however the dialog goes away, not only through
            // its button.
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
        }
        builder.show();
    }

    public void showMessage(int titleId, int messageId) {
        new DialogBuilder2(this)
            .setTitle(titleId)
            .setMessage(messageId)
            .setPositiveButton(R.string.str01ca, null)
            .show();
    }

    /**
     * Writes the document to the file, then closes the editor when closeWhenDone. A file on a
     * read-only mount asks first to remount it read-write (ConfirmEditorClick).
     */
    public void save(boolean closeWhenDone) {
        // Only file: Uris are looked up in the mount table; other schemes, and paths with no mount
        // entry, go straight to writing.
        ItemInfo mount = "file".equals(uri.getScheme()) ? MountTable.forPath(uri.getPath()) : null;
        if (mount != null && !mount.enabled) {
            // OK hands the mount and the close flag to ConfirmEditorClick; Cancel leaves the edits
            // unsaved and the editor open.
            new DialogBuilder2(this)
                .setMessage(R.string.remount_and_save)
                .setPositiveButton(R.string.str01ca, new ConfirmEditorClick(this, mount, closeWhenDone))
                .setNegativeButton(R.string.str0052, null)
                .show();
            return;
        }
        new WriteFileTask(this, closeWhenDone, null).execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The string resource ids double as item ids, which onOptionsItemSelected switches on.
        menu.add(0, R.string.go_to_offset, 0, R.string.go_to_offset);
        menu.add(0, R.string.str019c, 0, R.string.str019c);
        menu.add(0, R.string.save_and_exit, 0, R.string.save_and_exit);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.string.go_to_offset:
                GotoDialog.showGotoDialog(hexView);
                return true;
            case R.string.str019c:
                save(false);
                return true;
            case R.string.save_and_exit:
                save(true);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Without unsaved edits, Back behaves as usual.
        if (!hexView.isModified()) {
            super.onBackPressed();
            return;
        }
        // Save saves and then closes (save(true)); Discard finishes and drops the edits; Cancel
        // has no listener and keeps the editor open.
        new DialogBuilder2(this)
            .setMessage(R.string.unsaved_changes)
            .setPositiveButton(R.string.str019c, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    save(true);
                }
            })
            .setNeutralButton(R.string.discard, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            })
            .setNegativeButton(R.string.str0052, null)
            .show();
    }
}

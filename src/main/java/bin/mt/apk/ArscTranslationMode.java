/*
 * Runs a two-level list over a loaded resource table: while group is null the list shows the
 * configurations, and a tap sets group to one ConfigGroup so the list shows its TranslationItems.
 * A tap on a string opens a TextEditDialog whose result goes into the item through onEdited, which
 * sets modified and refreshes the adapter. The static accessors let code outside the activity read
 * or set loader and uri, reach the check box and list, and clear modified through onSaved. Save in
 * the menu and Save on Back both start a SaveTranslationTask, with false and true respectively.
 */
package bin.mt.apk;

import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import java.util.ArrayList;

import bin.mt.mtza.R;
import bin.mt.mtza.ToolbarView;
import unnamed.ConfigGroup;
import unnamed.DialogBuilder2;
import unnamed.ListUtils;
import unnamed.ResultLoadTask;
import unnamed.SaveTranslationTask;
import unnamed.TextEditDialog;
import unnamed.TranslationItem;
import unnamed.TranslationLoader;

/**
 * Translation mode for a resources.arsc: the configurations of its strings, then one
 * configuration's strings; a tap edits one, Save writes the table back to its file.
 */
public class ArscTranslationMode extends TranslationMode implements AdapterView.OnItemClickListener {

    /**
     * Null until setLoader is called; getStringEntries and the Save item check for that.
     */
    private TranslationLoader loader;
    private Uri uri;
    private CheckBox checkBox;
    private ListView listView;
    /**
     * Null while the configurations are listed; set by a tap and cleared again by Back.
     */
    private ConfigGroup group;
    /**
     * Set by onEdited and cleared only by onSaved; it decides whether Back asks before leaving.
     */
    private boolean modified;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.translation_mode);
        setSupportActionBar((ToolbarView) findViewById(R.id.toolbar));
        checkBox = findViewById(R.id.keep_translation_data);
        listView = findViewById(R.id.translation_list);
        ListUtils.configure(listView);
        // Started last, after checkBox and listView are assigned, because getCheckBox and
        // getListView hand out these fields.
        new ResultLoadTask(this).execute();
    }

    public static TranslationLoader getLoader(ArscTranslationMode mode) {
        return mode.loader;
    }

    public static void setLoader(ArscTranslationMode mode, TranslationLoader loader) {
        mode.loader = loader;
    }

    public static Uri getUri(ArscTranslationMode mode) {
        return mode.uri;
    }

    public static void setUri(ArscTranslationMode mode, Uri uri) {
        mode.uri = uri;
    }

    public static CheckBox getCheckBox(ArscTranslationMode mode) {
        return mode.checkBox;
    }

    public static ListView getListView(ArscTranslationMode mode) {
        return mode.listView;
    }

    /**
     * Only clears the flag; the list is not refreshed here.
     */
    public static void onSaved(ArscTranslationMode mode) {
        mode.modified = false;
    }

    /**
     * The configuration whose strings the list shows, null while it lists the configurations.
     */
    public ConfigGroup getGroup() {
        return group;
    }

    @Override
    public ArrayList<TranslationItem> getStringEntries() {
        // A new list on each call, so a caller may change it without touching the groups: one
        // configuration's strings when one is open, otherwise every group's strings in the
        // iteration order of loader.entries, and empty while there is no loader.
        ArrayList<TranslationItem> items = new ArrayList<>();
        if (group != null) {
            items.addAll(group);
        } else if (loader != null) {
            for (ConfigGroup each : loader.entries.values()) {
                items.addAll(each);
            }
        }
        return items;
    }

    @Override
    public void onEdited() {
        modified = true;
        ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (group == null) {
            // The tapped position is turned into a key by loader.getString and looked up in
            // loader.entries; the adapter is kept and only notified, so it must read getGroup to
            // show the group's strings.
            group = loader.entries.get(loader.getString(position));
            ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
            return;
        }
        final TranslationItem item = group.get(position);
        TextEditDialog dialog = new TextEditDialog(this);
        dialog.title.setText(item.name);
        // The source side shows the kept original when there is one, so a string edited before
        // still shows the text it was translated from.
        dialog.sourceText.setText(item.original != null ? item.original : item.text);
        dialog.targetText.setText(item.text);
        // The edit reaches the item only when the dialog calls this listener; onEdited then marks
        // the table unsaved and redraws the list.
        dialog.listener = text -> {
            item.setText(text);
            onEdited();
        };
        dialog.dialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The superclass adds the translate, languages and dictionary items first, so Save comes
        // after them.
        menu.add(0, R.id.menu_save, 0, R.string.str019c);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_save) {
            if (loader != null) {
                // Without a loaded table the item does nothing but is still consumed.
                new SaveTranslationTask(this, false).execute();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back leaves a configuration's strings first; leaving with unsaved edits asks to save them.
     */
    @Override
    public void onBackPressed() {
        if (group != null) {
            group = null;
            ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
        } else if (modified) {
            // Save starts the save task with true; Discard finishes and drops the edits; the
            // neutral button has no listener, so it only closes the dialog and the activity stays
            // open.
            new DialogBuilder2(this)
                    .setMessage(R.string.str00e1)
                    .setPositiveButton(R.string.str019c, (d, which) -> new SaveTranslationTask(this, true).execute())
                    .setNegativeButton(R.string.str00b6, (d, which) -> finish())
                    .setNeutralButton(R.string.str0052, null)
                    .show();
        } else {
            finish();
        }
    }
}

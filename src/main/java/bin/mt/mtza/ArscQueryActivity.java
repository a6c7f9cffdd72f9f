package bin.mt.mtza;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.BackgroundTask;
import unnamed.ErrorLog;
import unnamed.FocusInputRunnable;
import unnamed.PackageChunk;
import unnamed.ResourceEntry;
import unnamed.ResourceTable2;
import unnamed.ResourceTypeBase;
import unnamed.ResourceValue;
import unnamed.TypeChunkBase;

/**
 * Looks up resources in a table (the Intent's file) without loading it whole: a query by ID
 * ("0x7f010000" or eight hex digits) or by name ("string/app_name", "app_name") lists the
 * matching entries with their values. It also opens the floating lookup window and its settings.
 */
public class ArscQueryActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {

    /** Preference: list the values of every configuration, not only the default one. */
    public static final String ALL_CONFIGS = "arsc_query_all_configs";

    public EditText queryInput;
    ResourceTable2 table;
    private ArrayAdapter<String> results;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.arsc_query);
        queryInput = findViewById(R.id.arsc_query_input);
        queryInput.setOnEditorActionListener(this);
        results = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ((ListView) findViewById(R.id.arsc_query_results)).setAdapter(results);
        findViewById(R.id.arsc_query_go).setOnClickListener(this);
        findViewById(R.id.arsc_query_float).setOnClickListener(this);
        findViewById(R.id.arsc_query_settings).setOnClickListener(this);
        final File file = openFile(getIntent().getData());
        new BackgroundTask() {
            ResourceTable2 loaded;

            @Override
            protected void doInBackground() throws Exception {
                loaded = new ResourceTable2(file);
            }

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected void onError(Exception e) {
                ErrorLog.log(e);
                Toast.makeText(ArscQueryActivity.this, String.valueOf(e.getMessage()), Toast.LENGTH_LONG).show();
                finish();
            }

            @Override
            protected void onPostExecute() {
                table = loaded;
                queryInput.post(new FocusInputRunnable(ArscQueryActivity.this));
            }

            @Override
            protected void onCancel() {
            }
        }.execute();
    }

    /**
     * The table's file: ResourceTable2 reads files only.
     */
    static File openFile(Uri uri) {
        return new File(uri == null || uri.getPath() == null ? "" : uri.getPath());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (table != null) {
            table.close();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.arsc_query_go) {
            runQuery();
        } else if (id == R.id.arsc_query_float) {
            startService(new Intent(this, ArscFloatWindowService.class).setData(getIntent().getData()));
        } else if (id == R.id.arsc_query_settings) {
            startActivity(new Intent(this, ArscQuerySettings.class));
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            runQuery();
            return true;
        }
        return false;
    }

    private void runQuery() {
        if (table == null) {
            return;
        }
        results.clear();
        List<String> found = query(table, queryInput.getText().toString(), App.preferences.getBoolean(ALL_CONFIGS, false));
        if (found.isEmpty()) {
            found.add(getString(R.string.nothing_found));
        }
        results.addAll(found);
    }

    /**
     * The entries the query names, one line each: "0x7f010000 string/app_name [-de] = text".
     * Without allConfigs only the default configuration's value is listed (or, when the entry
     * has none, the first one).
     */
    public static List<String> query(ResourceTable2 table, String text, boolean allConfigs) {
        List<String> out = new ArrayList<>();
        String q = text.trim();
        if (q.startsWith("@")) {
            q = q.substring(1);
        }
        int id = 0;
        boolean byId = false;
        String hex = q.startsWith("0x") || q.startsWith("0X") ? q.substring(2) : null;
        if (hex == null && q.length() == 8) {
            hex = q;
        }
        if (hex != null && hex.matches("[0-9a-fA-F]{1,8}")) {
            id = (int) Long.parseLong(hex, 16);
            byId = true;
        }
        String typeName = null;
        String name = q;
        int slash = q.indexOf('/');
        if (slash >= 0) {
            int colon = q.indexOf(':');
            typeName = q.substring(colon >= 0 && colon < slash ? colon + 1 : 0, slash);
            name = q.substring(slash + 1);
        }
        for (int p = 0; p < table.getPackageCount(); p++) {
            PackageChunk pkg = table.getPackage(p);
            for (int t = 0; t < pkg.getTypeCount(); t++) {
                ResourceTypeBase type = pkg.getType(t);
                if (byId) {
                    if (pkg.id == id >>> 24 && (type.getId() & 0xff) == (id >> 16 & 0xff)) {
                        addEntry(out, table, pkg, type, id & 0xffff, allConfigs);
                    }
                } else if (typeName == null || typeName.equals(type.getName())) {
                    for (int e = 0; e < type.getEntryCount(); e++) {
                        if (name.equals(keyOf(type, e))) {
                            addEntry(out, table, pkg, type, e, allConfigs);
                        }
                    }
                }
            }
        }
        return out;
    }

    static String keyOf(ResourceTypeBase type, int entry) {
        for (int c = 0; c < type.getChunkCount(); c++) {
            if (type.getChunk(c).hasEntry(entry)) {
                return type.getChunk(c).getEntryKey(entry);
            }
        }
        return null;
    }

    private static void addEntry(List<String> out, ResourceTable2 table, PackageChunk pkg, ResourceTypeBase type, int entry, boolean allConfigs) {
        List<TypeChunkBase> chunks = new ArrayList<>();
        for (int c = 0; c < type.getChunkCount(); c++) {
            TypeChunkBase chunk = type.getChunk(c);
            if (chunk.hasEntry(entry)) {
                if (!allConfigs && chunk.header.toString().isEmpty()) {
                    chunks.clear();
                    chunks.add(chunk);
                    break;
                }
                chunks.add(chunk);
            }
        }
        if (!allConfigs && chunks.size() > 1) {
            chunks.subList(1, chunks.size()).clear();
        }
        int resId = pkg.id << 24 | (type.getId() & 0xff) << 16 | entry;
        for (TypeChunkBase chunk : chunks) {
            ResourceEntry res = chunk.getEntryAt(entry);
            String config = chunk.header.toString();
            StringBuilder line = new StringBuilder(String.format("0x%08x %s/%s%s = ", resId, type.getName(),
                    res.getKeyName(), config.isEmpty() ? "" : " [" + config + "]"));
            if (res.isComplex()) {
                for (int i = 0; i < res.getValueCount(); i++) {
                    ResourceValue v = res.getValue(i);
                    line.append(i == 0 ? "" : ", ").append(String.format("0x%08x: ", v.index)).append(format(table, v));
                }
            } else {
                line.append(format(table, res.getFirstValue()));
            }
            out.add(line.toString());
        }
    }

    static String format(ResourceTable2 table, ResourceValue v) {
        if (v.type == TypedValue.TYPE_STRING) {
            return table.getGlobalStrings().getString(v.data);
        }
        CharSequence text = TypedValue.coerceToString(v.type, v.data);
        return text == null ? "null" : text.toString();
    }
}

/*
 * onStartCommand opens the resource table named by the intent's data Uri through
 * ArscQueryActivity.openFile, builds the suggestions with names, inflates arsc_float and adds it
 * to the WindowManager as an overlay. Picking a suggestion or pressing the search key runs show,
 * which queries the table through ArscQueryActivity.query using the ALL_CONFIGS preference and
 * writes the lines into result. onDestroy removes the window and closes the table. While a window
 * is shown, further start requests are ignored.
 */
package bin.mt.mtza;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import bin.mt.edit.InstantAutoComplete;
import unnamed.ErrorLog;
import unnamed.PackageChunk;
import unnamed.ResourceTable2;
import unnamed.ResourceTypeBase;
import unnamed.ShowInputRunnable;
import unnamed.StopServiceAnimatorListener;

/**
 * The resource lookup as a small window over other apps: a name field that suggests the table's
 * "type/name" entries, and the values of the chosen one. Close fades it out and stops the service.
 */
public class ArscFloatWindowService extends Service implements View.OnClickListener,
        AdapterView.OnItemClickListener, TextView.OnEditorActionListener {

    /**
     * Non-null from the moment it is added until onDestroy removes it; a second start request
     * checks it.
     */
    View window;
    InstantAutoComplete input;
    TextView result;
    ResourceTable2 table;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A repeat start while the window is up, or a null intent, does nothing.
        if (window != null || intent == null) {
            return START_NOT_STICKY;
        }
        try {
            // If the table cannot be read, the error is logged and the service stops without
            // adding a window.
            table = new ResourceTable2(ArscQueryActivity.openFile(intent.getData()));
        } catch (IOException e) {
            ErrorLog.log(e);
            stopSelf();
            return START_NOT_STICKY;
        }
        window = LayoutInflater.from(this).inflate(R.layout.arsc_float, null);
        input = (InstantAutoComplete) window.findViewById(R.id.arsc_float_input);
        result = window.findViewById(R.id.arsc_float_result);
        input.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, names(table)));
        input.setOnItemClickListener(this);
        input.setOnEditorActionListener(this);
        window.findViewById(R.id.arsc_float_close).setOnClickListener(this);
        // Android 8 (API 26) and later need TYPE_APPLICATION_OVERLAY, and older releases use
        // TYPE_PHONE. Flags of 0 leave the window focusable, so the field can take typing.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                0, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(window, params);
        // Posted instead of run at once, so it runs after addView has returned and the field is in
        // a window.
        input.post(new ShowInputRunnable(this, input));
        return START_NOT_STICKY;
    }

    /**
     * Every entry of the table as "type/name", for the suggestions.
     */
    static List<String> names(ResourceTable2 table) {
        // Walks every package, type and entry; entries whose key is null are skipped. For example,
        // key "app_name" in type "string" gives "string/app_name".
        List<String> names = new ArrayList<>();
        for (int p = 0; p < table.getPackageCount(); p++) {
            PackageChunk pkg = table.getPackage(p);
            for (int t = 0; t < pkg.getTypeCount(); t++) {
                ResourceTypeBase type = pkg.getType(t);
                for (int e = 0; e < type.getEntryCount(); e++) {
                    String key = ArscQueryActivity.keyOf(type, e);
                    if (key != null) {
                        names.add(type.getName() + "/" + key);
                    }
                }
            }
        }
        return names;
    }

    private void show() {
        // The field's text is queried as typed, and all configurations are included only when the
        // ALL_CONFIGS preference is set (false by default).
        List<String> lines = ArscQueryActivity.query(table, input.getText().toString(),
                App.preferences.getBoolean(ArscQueryActivity.ALL_CONFIGS, false));
        StringBuilder sb = new StringBuilder();
        for (String line : lines) {
            // The lines are joined with newlines, with none before the first.
            sb.append(sb.length() == 0 ? "" : "\n").append(line);
        }
        result.setText(lines.isEmpty() ? getString(R.string.nothing_found) : sb);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        show();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            show();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // The window fades out over 200 ms, and the listener then stops the service, so onDestroy
        // removes the window.
        window.animate().alpha(0).setDuration(200).setListener(new StopServiceAnimatorListener(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both checks cover a start that failed before the window or table existed.
        if (window != null) {
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(window);
            window = null;
        }
        if (table != null) {
            table.close();
        }
    }
}

/*
 * Compares two text files line by line and shows the result in a WebView. A comparison starts from
 * compare, which reuses the last options, or from showCompareDialog, then onCompareClicked, then
 * startCompare, which stores the chosen flags in compareFlags before starting the activity.
 * onCreate sets up the WebView and find bar, shows a loading dialog and reads both files on a
 * worker thread in load. load builds the DiffEngine and an empty entries list and hands them to
 * DiffDialogTask. The static fields and getters are shared with DiffDialogTask and the listener
 * classes, and the collapse menu item renders the entries again.
 */
package bin.mt.mtza;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import unnamed.CompareClickListener;
import unnamed.CompareOptionsListener;
import unnamed.DialogBuilder2;
import unnamed.DiffDialogTask;
import unnamed.DiffEngine;
import unnamed.DiffEntry;
import unnamed.FileUtils;
import unnamed.FindHandler;
import unnamed.FindResultListener;
import unnamed.FinishClickListener;
import unnamed.IoUtil;
import unnamed.LoadingDialog;
import unnamed.SearchPanel;
import unnamed.ThemeManager;

/**
 * The text compare viewer: reads the two files named by the extras "left" and "right", computes
 * their line diff with DiffDialogTask and shows it as an HTML table in a WebView, with a find bar.
 */
public class TextComparator extends BaseActivity implements DialogInterface.OnCancelListener {

    /** Above this many bytes together the user is asked before the diff is computed. */
    private static final long LARGE_FILES = 1024 * 1024;

    /** DiffEngine.IGNORE_CASE and IGNORE_SPACE bits of the next comparison. */
    public static int compareFlags;
    /** The header of the next rendering; DiffDialogTask clears it once shown. */
    public static String diffTitle;
    /**
     * Static, so the choice carries over to later comparisons in the same process; the menu
     * checkbox is built from it.
     */
    public static boolean collapseUnchanged;

    private WebView webView;
    private LoadingDialog loadingDialog;
    private DiffEngine diffEngine;
    private SearchPanel searchPanel;
    /**
     * Created empty in load and passed to DiffDialogTask; the collapse toggle treats a non-empty
     * list as a finished diff that can be rendered again.
     */
    private LinkedList<DiffEntry> entries;
    private String title;

    /**
     * Compares two files with the options last chosen (FolderListing's compare entry).
     */
    public static void compare(Main main, File left, File right) {
        // No flags are set here, so this uses whatever compareFlags the last startCompare left, or
        // 0 if none ran.
        main.startActivity(new Intent(main, TextComparator.class)
                .putExtra("left", left.getPath()).putExtra("right", right.getPath()));
    }

    /**
     * The compare dialog: two paths, and a button that asks for the options.
     */
    public static void showCompareDialog(BaseActivity activity) {
        View view = activity.inflate(R.layout.compare_dialog);
        EditText left = (EditText) view.findViewById(R.id.compare_left);
        EditText right = (EditText) view.findViewById(R.id.compare_right);
        view.findViewById(R.id.compare_start).setOnClickListener(new CompareClickListener(left, right));
        new DialogBuilder2(activity).setTitle(R.string.str017e).setView(view)
                .setNegativeButton(R.string.str0052, null).show();
    }

    /**
     * The compare dialog's button: asks whether to ignore case and white space.
     */
    public static void onCompareClicked(EditText left, EditText right) {
        BaseActivity activity = (BaseActivity) left.getContext();
        View view = activity.inflate(R.layout.compare_options);
        CheckBox ignoreCase = (CheckBox) view.findViewById(R.id.compare_ignore_case);
        CheckBox ignoreSpace = (CheckBox) view.findViewById(R.id.compare_ignore_space);
        // The checkboxes start from the previous comparison's flags, so the last choice is offered
        // again.
        ignoreCase.setChecked((compareFlags & DiffEngine.IGNORE_CASE) != 0);
        ignoreSpace.setChecked((compareFlags & DiffEngine.IGNORE_SPACE) != 0);
        new DialogBuilder2(activity).setTitle(R.string.str017e).setView(view)
                .setPositiveButton(R.string.str017e, new CompareOptionsListener(ignoreCase, ignoreSpace, left, right, activity))
                .setNegativeButton(R.string.str0052, null).show();
    }

    public static void startCompare(CheckBox ignoreCase, CheckBox ignoreSpace, EditText left, EditText right,
                                    BaseActivity activity) {
        // Both boxes checked gives IGNORE_CASE | IGNORE_SPACE, and neither gives 0. The field must
        // be written before startActivity, because onCreate reads it.
        compareFlags = (ignoreCase.isChecked() ? DiffEngine.IGNORE_CASE : 0)
                | (ignoreSpace.isChecked() ? DiffEngine.IGNORE_SPACE : 0);
        // Trimming keeps spaces typed around a path out of the file name.
        activity.startActivity(new Intent(activity, TextComparator.class)
                .putExtra("left", left.getText().toString().trim())
                .putExtra("right", right.getText().toString().trim()));
    }

    /**
     * These static accessors let the listener and task classes of the other package reach the
     * private fields.
     */
    public static WebView getWebView(TextComparator comparator) {
        return comparator.webView;
    }

    public static LoadingDialog getLoadingDialog(TextComparator comparator) {
        return comparator.loadingDialog;
    }

    public static DiffEngine getDiffEngine(TextComparator comparator) {
        return comparator.diffEngine;
    }

    public static SearchPanel getSearchPanel(TextComparator comparator) {
        return comparator.searchPanel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.text_comparator);
        Toolbar toolbar = (Toolbar) findViewById(R.id.compare_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(ThemeManager.iconCloseButton);
        toolbar.setNavigationOnClickListener(new FinishClickListener(this));
        webView = (WebView) findViewById(R.id.compare_web);
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        webView.setFindListener(new FindResultListener(this));
        searchPanel = new SearchPanel(findViewById(R.id.compare_search_panel),
                (EditText) findViewById(R.id.compare_query), new FindHandler(this));

        // Both extras must be present, because new File throws a NullPointerException for a null
        // path.
        final File left = new File(getIntent().getStringExtra("left"));
        final File right = new File(getIntent().getStringExtra("right"));
        setTitle(R.string.str017e);
        toolbar.setSubtitle(left.getName() + " : " + right.getName());
        // Kept so that diffTitle can be set from it again for each rendering, since DiffDialogTask
        // clears diffTitle once shown.
        title = "--- " + left.getPath() + "   +++ " + right.getPath();
        loadingDialog = new LoadingDialog(this, R.string.comparing).show();
        // The flags are copied before the thread starts, so a later change to the static field
        // does not affect this comparison.
        final int flags = compareFlags;
        new Thread(new Runnable() {
            @Override
            public void run() {
                load(left, right, flags);
            }
        }).start();
    }

    /**
     * Runs on a worker thread: reads both files, then computes the diff at once, or after asking
     * when the files are large. A file that cannot be read ends in the error message.
     */
    private void load(File left, File right, int flags) {
        List<String> leftLines;
        List<String> rightLines;
        // Tracks the file being read so that the error names the one that failed: if the left file
        // reads and the right throws, current is the right file.
        File current = left;
        try {
            leftLines = readLines(left);
            current = right;
            rightLines = readLines(right);
        } catch (IOException e) {
            // Posted to the UI thread because the task then works with the activity's views and
            // dialogs.
            runOnUiThread(new DiffDialogTask(this, getString(R.string.cannot_read, current.getPath(), e.getMessage())));
            return;
        }
        diffEngine = new DiffEngine(leftLines, rightLines, flags);
        entries = new LinkedList<DiffEntry>();
        diffTitle = title;
        // Compares combined byte sizes, not line counts. For example, 700 KB plus 400 KB is
        // 1,126,400 bytes, which is over 1,048,576 and takes this branch, while 500 KB plus 500 KB
        // is 1,024,000 and does not.
        if (left.length() + right.length() > LARGE_FILES) {
            runOnUiThread(new DiffDialogTask(this, entries, 2));
        } else {
            // In this case the task runs directly on this worker thread instead of being posted.
            new DiffDialogTask(this, entries, 3).run();
        }
    }

    private static List<String> readLines(File file) throws IOException {
        // Rejected up front so that the message says the path is a directory, rather than showing
        // a stream error.
        if (file.isDirectory()) {
            throw new IOException(file.getPath() + " is a directory");
        }
        // Decodes as UTF-8. readLine strips the line terminators, so \n and \r\n files with the
        // same text compare as equal, and an empty file gives an empty list.
        BufferedReader reader = new BufferedReader(new InputStreamReader(FileUtils.openInputStream(file), "UTF-8"));
        try {
            List<String> lines = new ArrayList<String>();
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
            return lines;
        } finally {
            // Runs on failure too, so the stream is released while the IOException still reaches
            // load.
            IoUtil.closeQuietly(reader);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, R.id.menu_find, Menu.NONE, R.string.find).setIcon(ThemeManager.iconSearch)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        // The checked state mirrors the static collapseUnchanged.
        menu.add(Menu.NONE, R.id.menu_collapse, Menu.NONE, R.string.collapse_unchanged_lines)
                .setCheckable(true).setChecked(collapseUnchanged);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_find) {
            searchPanel.show();
            return true;
        }
        if (item.getItemId() == R.id.menu_collapse) {
            collapseUnchanged = !collapseUnchanged;
            // Rebuilds the menu so the checkbox shows the new state.
            supportInvalidateOptionsMenu();
            // Renders the computed diff again; nothing to do while it is still being computed.
            if (entries != null && !entries.isEmpty()) {
                // Set again because the previous rendering cleared it.
                diffTitle = title;
                new DiffDialogTask(this, entries, 1).run();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling any dialog that has this activity as its cancel listener closes the viewer
        // instead of leaving an empty page.
        finish();
    }
}

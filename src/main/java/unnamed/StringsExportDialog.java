/*
 * The constructor builds and shows a dialog with a path field. For a file Uri the field is
 * prefilled with the table's path plus .txt, and otherwise with strings.txt in the app's external
 * files folder. Export writes each pool string, escaped, as one line. Import reads the lines back,
 * unescapes them and writes only those that differ, marking the editor changed. Errors from either
 * are shown without closing the editor.
 */
package unnamed;

import android.content.DialogInterface;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import bin.mt.arsc.ArscEditor;
import bin.mt.mtza.R;

/**
 * Exports the editor's string pool to a text file, one string a line (a line break written as
 * \n, a backslash as \\), or imports such a file back into the pool. It shows itself.
 */
public final class StringsExportDialog implements DialogInterface.OnClickListener {

    private final ArscEditor editor;
    private final EditText pathField;

    public StringsExportDialog(ArscEditor activity, ArscEditor editor) {
        this.editor = editor;
        pathField = new EditText(activity);
        pathField.setSingleLine(true);
        pathField.setHint(R.string.exported_strings_file);
        Uri uri = ArscEditor.getFileUri(editor);
        // For example, a file Uri with path /sdcard/res.arsc gives /sdcard/res.arsc.txt.
        pathField.setText("file".equals(uri.getScheme()) ? uri.getPath() + ".txt"
                : new File(activity.getExternalFilesDir(null), "strings.txt").getPath());
        new DialogBuilder2(activity).setTitle(R.string.export_import_strings)
                .setView(pathField)
                .setPositiveButton(R.string.export_strings, this)
                .setNeutralButton(R.string.import_strings, this)
                .setNegativeButton(R.string.str0052, null)
                .show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Surrounding spaces are trimmed. An empty field gives an empty path, which fails to open
        // with an IOException that the catch below shows.
        File file = new File(pathField.getText().toString().trim());
        try {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                export(file);
                Toast.makeText(editor, editor.getString(R.string.exported_to, file.getPath()), Toast.LENGTH_SHORT).show();
            } else {
                int count = load(file);
                Toast.makeText(editor, editor.getString(R.string.strings_imported, count), Toast.LENGTH_SHORT).show();
            }
        } catch (IOException e) {
            StartupTask.showError(editor, e, false);
        }
    }

    private void export(File file) throws IOException {
        StringPool pool = editor.stringPool;
        Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
        try {
            for (int i = 0; i < pool.size(); i++) {
                String s = pool.getString(i);
                // The backslash is escaped first, so the backslashes added for \r and \n are not
                // doubled again. A line break inside a string becomes the two chars \n, and a
                // literal backslash-n becomes \\n. A null string is written as an empty line, so
                // the line count still equals the pool size.
                out.write((s == null ? "" : s).replace("\\", "\\\\").replace("\r", "\\r").replace("\n", "\\n"));
                out.write('\n');
            }
        } finally {
            out.close();
        }
    }

    /**
     * Reads the file's lines into the pool; it must hold one line for each string. Returns how
     * many strings changed.
     */
    private int load(File file) throws IOException {
        StringPool pool = editor.stringPool;
        ArrayList<String> lines = new ArrayList<>();
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
        try {
            String line;
            while ((line = in.readLine()) != null) {
                lines.add(unescape(line));
            }
        } finally {
            in.close();
        }
        // Lines are matched to pool entries by position, so an added or missing line rejects the
        // whole file before any string changes.
        if (lines.size() != pool.size()) {
            throw new IOException("Expected " + pool.size() + " lines, found " + lines.size());
        }
        int count = 0;
        for (int i = 0; i < lines.size(); i++) {
            if (!lines.get(i).equals(pool.getString(i))) {
                pool.setString(i, lines.get(i));
                count++;
            }
        }
        // The unsaved flag and the list refresh happen only when something changed, so importing
        // an identical file leaves the editor clean.
        if (count > 0) {
            editor.hasUnsavedChanges = true;
            editor.listAdapter.notifyDataSetChanged();
        }
        return count;
    }

    private static String unescape(String line) {
        StringBuilder sb = new StringBuilder(line.length());
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            // A backslash is paired with the next char: \n gives a line break, \r a carriage
            // return, and any other char is kept literally, so \\ gives one backslash. A lone
            // backslash at the end of the line is kept as is.
            if (c == '\\' && i + 1 < line.length()) {
                char next = line.charAt(++i);
                sb.append(next == 'n' ? '\n' : next == 'r' ? '\r' : next);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}

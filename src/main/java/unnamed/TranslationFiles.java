/*
 * Static list of dictionary files in one directory, filled by running stored script data through
 * ResourceLoader with this object as its callback. handle() carries out each request by its type
 * code: clear, list the directory, add a file, report whether the directory exists, sort, or add
 * the default file. count() exposes every file only when logged in with a network, and otherwise
 * at most one. getTable() wraps a file in a TranslationFile named after it.
 */
package unnamed;

import bin.mt.mtza.App;
import bin.mt.mtza.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public final class TranslationFiles extends DataSource implements FileCallback {
    private static byte[] data;
    private static final File dir = new File(AppConfig.externalStoragePath + new String(new char[]{}));
    public static final String suffix = new String(new char[]{});
    public static final String defaultName = App.context.getString(R.string.str008e);
    private static final ArrayList<File> files;

    public static int count() {
        // Offline or logged out, three files count as 1, and no files as 0.
        if (AccountApi.isLoggedIn() && AccountApi.hasNetwork()) {
            return files.size();
        }
        return Math.min(1, files.size());
    }

    public static TranslationFile getTable(int i) {
        File file = files.get(i);
        String name = file.getName();
        // Drops the last four characters when the name is longer than four, e.g. a 10-character
        // name keeps its first 6.
        String str = name.length() > 4 ? name.substring(0, name.length() - 4) : name;
        return new TranslationFile(str, file);
    }

    static final boolean hasSuffix(String fileName) {
        // Lower-cases the name first, so the ending match ignores case.
        return fileName.toLowerCase().endsWith(suffix);
    }

    public TranslationFiles() {
        add("", this);
        add("", this);
        add("", this);
        add("", this);
        add("", this);
        add("", this);
    }

    public static File getFile(int i) {
        return files.get(i);
    }

    public static File fileNamed(String str) {
        return new File(dir, str + suffix);
    }

    public static void setData(byte[] bArr) {
        data = bArr;
    }

    public static boolean hasData() {
        return data != null;
    }

    /**
     * Without data nothing runs; any throwable from the script is caught and not reported.
     */
    public static void loadData() {
        if (data != null) {
            try {
                new ResourceLoader(data, new TranslationFiles()).runDefault();
            } catch (Throwable th) {
                // the file list keeps its previous state
            }
        }
    }

    @Override
    public final void handle(Request<Response> request) {
        File file;
        switch (request.getMessage().getType()) {
            case 0:
                files.clear();
                return;
            case 1:
                // listFiles returns null when the path is not a readable directory, so an empty
                // array is sent instead.
                File[] listFiles = dir.listFiles(DictionaryFileFilter.instance);
                if (listFiles == null) {
                    listFiles = new File[0];
                }
                Response response = new Response();
                response.set(listFiles);
                request.reply(response);
                return;
            case 2:
                file = (File) request.getMessage().value;
                files.add(file);
                return;
            case 3:
                Response existsResponse = new Response();
                existsResponse.set(dir.exists());
                request.reply(existsResponse);
                return;
            case 4:
                Collections.sort(files, new FileComparator(this));
                return;
            case 5:
                // The default-named file is created empty when missing; if creation fails or
                // throws, the list is left unchanged.
                file = fileNamed(defaultName);
                if (file.exists()) {
                    files.add(file);
                    return;
                }
                try {
                    if (file.createNewFile()) {
                        files.add(file);
                        return;
                    }
                    return;
                } catch (IOException e) {
                    return;
                }
            default:
                return;
        }
    }

    static {
        // A plain file at the directory path is deleted; if the directory is missing, a second
        // path is renamed onto it when it exists, and otherwise the directory is created.
        if (dir.exists() && !dir.isDirectory()) {
            dir.delete();
        }
        if (!dir.exists()) {
            File file = new File(AppConfig.externalStoragePath + new String(new char[]{}));
            if (!file.exists() || !file.renameTo(dir)) {
                dir.mkdirs();
            }
        }
        // Assigned last in the static block, before any method can use the list.
        files = new ArrayList();
    }
}

/*
 * Maps file-system paths to Storage Access Framework documents and opens streams on them. A path
 * is matched to a storage root, and the tree URI granted for that root, stored in preferences
 * under "uri_" plus the root path, gives the root document; the part of the path below the root is
 * appended to it as encoded segments. Two static caches speed this up: root path to root document
 * URI, and built URI to the URI a document was really found under. Grants come from remembering a
 * pending storage entry, prompting, launching the tree picker and checking the returned tree in
 * handleTreeResult.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.support.v4.provider.DocumentFile;
import android.system.Os;

import bin.mt.mtza.App;
import bin.mt.mtza.Main;
import bin.mt.mtza.R;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;

public final class SafFileAccess {
    static final ContentResolver resolver = App.instance.getContentResolver();
    /**
     * Maps a URI built from path segments to the URI the document was actually found under.
     * getDocumentFileForChild fills it, and openOutputStream reads it when creating documents.
     */
    private static final HashMap<String, String> documentUriCache = new HashMap<>();
    private static StorageEntry pendingTarget;
    /**
     * Root path to root document URI string, filled from the stored grant on first use.
     */
    private static HashMap<String, String> treeUriCache = new HashMap<>();

    /**
     * Returns null when no grant is stored for the root.
     */
    static Uri buildDocumentUri(final File root, final String path) {
        String s = treeUriCache.get(root.getPath());
        if (s == null) {
            final String treeUri = App.preferences.getString("uri_" + root.getPath(), null);
            if (treeUri == null) {
                return null;
            }
            final Uri uri = Uri.parse(treeUri);
            // the root document of the granted tree
            s = (Build.VERSION.SDK_INT >= 21
                    ? new SafDocumentFile(null, App.instance,
                    DocumentsContract.buildDocumentUriUsingTree(uri, DocumentsContract.getTreeDocumentId(uri))) : null)
                    .getUri().toString();
            treeUriCache.put(root.getPath(), s);
        }
        final int length = root.getPath().length();
        final File target = new File(path);
        // A path no longer than the root, that is the root itself, maps to the root document.
        if (target.getPath().length() <= length) {
            return Uri.parse(s);
        }
        // path segments are collected from the leaf upwards
        final ArrayList list = new ArrayList<String>();
        File file = target;
        do {
            list.add(file.getName());
            file = file.getParentFile();
        } while (file.getPath().length() > length);
        // Segments are encoded and appended straight onto the root document URI, root-first,
        // joined by an encoded "/". For example, root "/storage/X" with path "/storage/X/a/b" gives s +
        // "a%2Fb".
        final StringBuilder sb2 = new StringBuilder(s);
        boolean first = true;
        final Iterator iterator = CollectionUtil.reverse(list).iterator();
        while (iterator.hasNext()) {
            final String segment = (String) iterator.next();
            if (first) {
                first = false;
                sb2.append(Uri.encode(segment));
            } else {
                sb2.append("%2F").append(Uri.encode(segment));
            }
        }
        return Uri.parse(sb2.toString());
    }

    /**
     * Null when SAF use is off or no storage root contains the path; BitmapDecoder then falls back
     * to plain file access.
     */
    public static Uri getUriForPath(final String s) {
        final File localFile = toLocalFile(s);
        if (localFile == null) {
            return null;
        }
        return buildDocumentUri(localFile, s);
    }

    /**
     * Opens read-write. Any failure is logged and rethrown as an IOException. The descriptor is a
     * copy of its own, which the caller closes; the one the resolver gave is closed here.
     */
    public static FileDescriptor openFileDescriptor(final Uri uri) throws IOException {
        try {
            final ParcelFileDescriptor descriptor = resolver.openFileDescriptor(uri, "rw");
            try {
                return Os.dup(descriptor.getFileDescriptor());
            } finally {
                descriptor.close();
            }
        }
        catch (Throwable t) {
            ErrorLog.log(t);
            if (t instanceof IOException) {
                throw (IOException)t;
            }
            throw new IOException(t);
        }
    }

    /**
     * Launches the system tree picker with request code 1002; a launch failure is shown as an
     * error.
     */
    static final void requestTreeAccess(final Main main) {
        final Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
        try {
            main.startActivityForResult(intent, 1002);
        }
        catch (Exception ex) {
            main.host.showError(ex);
        }
    }

    public static boolean isSafEnabled() {
        // On by default from API 21 until the preference is set false.
        return Build.VERSION.SDK_INT >= 21 && App.preferences.getBoolean("use_external_storage_api", true);
    }

    public static InputStream openInputStream(final Uri uri) throws IOException {
        // file: URIs bypass the resolver.
        if ("file".equals(uri.getScheme())) {
            return new FileInputStream(uri.getPath());
        }
        try {
            return resolver.openInputStream(uri);
        }
        catch (Throwable t) {
            ErrorLog.log(t);
            if (t instanceof IOException) {
                throw (IOException)t;
            }
            throw new IOException(t);
        }
    }

    static OutputStream openOutputStream(final DocumentFile documentFile) throws IOException {
        DocumentFile target = documentFile;
        if (!documentFile.exists()) {
            // A missing document has no name to query: it is the URI's last segment. A document
            // built from a URI alone has no parent either: its URI is the child's less that
            // segment (and the "%2F" before it).
            final String name = SafDocumentFile.nameFromUri(documentFile.getUri());
            DocumentFile parent = documentFile.getParentFile();
            if (parent == null) {
                final String child = documentFile.getUri().toString();
                // For example child "...%3Aa%2Fb.txt" with name "b.txt" leaves "...%3Aa%2F", which
                // becomes "...%3Aa" below.
                String parentUri = child.substring(0, child.length() - Uri.encode(name).length());
                if (parentUri.endsWith("%2F")) {
                    parentUri = parentUri.substring(0, parentUri.length() - 3);
                }
                parent = new SafDocumentFile(null, App.instance, Uri.parse(parentUri));
            }
            // A parent known to resolve elsewhere is redirected before the child is created.
            final String s = documentUriCache.get(parent.getUri().toString());
            if (s != null) {
                parent = new SafDocumentFile(null, App.instance, Uri.parse(s));
            }
            final DocumentFile created = parent.createFile("*/*", name);
            // If creation returns null, the original URI is opened anyway.
            if (created != null) {
                target = created;
            }
        }
        try {
            return resolver.openOutputStream(target.getUri());
        }
        catch (Throwable t) {
            ErrorLog.log(t);
            if (t instanceof IOException) {
                throw (IOException)t;
            }
            throw new IOException(t);
        }
    }

    /**
     * Resolves file2 below the root file one segment at a time. Each step first tries the URI
     * built by appending the raw segment, or its cached redirect, and checks that it exists.
     * Otherwise it lists the current folder and finds the child by name. Null when a segment is
     * not found.
     */
    static DocumentFile getDocumentFileForChild(final File file, final File file2) {
        DocumentFile current = getDocumentFileForUri(file, file.getPath());
        final int length = file.getPath().length();
        if (file2.getPath().length() <= length) {
            return current;
        }
        final Stack<String> stack = new Stack<String>();
        File file3 = file2;
        do {
            stack.push(file3.getName());
            file3 = file3.getParentFile();
        } while (file3.getPath().length() > length);
        // s follows the URI each step really resolved to, while sb keeps the purely built one;
        // they differ once findFile or a cached redirect was used.
        String s = current.getUri().toString();
        final StringBuilder sb = new StringBuilder(s);
        boolean first = true;
        while (!stack.isEmpty()) {
            final String segment = stack.pop();
            if (first) {
                first = false;
            }
            else {
                s = s + "%2F";
                sb.append("%2F");
            }
            s = s + segment;
            sb.append(segment);
            final String cached = documentUriCache.get(s);
            if (cached != null) {
                s = cached;
            }
            final Uri uri = Uri.parse(s);
            if (SafUtil.exists(App.instance, uri)) {
                current = new SafDocumentFile(current, App.instance, uri);
                continue;
            }
            current = current.findFile(segment);
            if (current == null) {
                return null;
            }
            s = current.getUri().toString();
        }
        // remember where the built URI actually resolves to
        final String string = sb.toString();
        if (!string.equals(s)) {
            documentUriCache.put(string, s);
        }
        return current;
    }

    static DocumentFile getDocumentFileForUri(final File file, final String s) {
        final Uri buildDocumentUri = buildDocumentUri(file, s);
        if (buildDocumentUri == null) {
            return null;
        }
        return new SafDocumentFile(null, App.instance, buildDocumentUri);
    }

    public static DocumentFile getDocumentFile(final String s) {
        final Uri uriForPath = getUriForPath(s);
        if (uriForPath == null) {
            return null;
        }
        return new SafDocumentFile(null, App.instance, uriForPath);
    }

    /**
     * Drops both caches, so the next lookups re-read stored grants and resolve paths afresh.
     */
    public static void clearCache() {
        documentUriCache.clear();
        treeUriCache.clear();
    }

    static final void promptTreeAccess(final Main main) {
        showTreeAccessDialog(main);
    }

    /**
     * The tree is accepted only when it is the root of the pending volume, its path ending in
     * "tree/" plus the volume id and ":". Read and write permission (flags 1|2) is then persisted
     * and the URI stored under "uri_" plus the root path. Any other pick shows one of two
     * explanations, for a path ending in ":" or not, with a button that prompts again.
     */
    public static void handleTreeResult(final Main main, final Uri uri) {
        if (pendingTarget == null) {
            return;
        }
        if (uri.getPath().endsWith("tree/" + pendingTarget.volumeId + ":")) {
            try {
                App.instance.getContentResolver().takePersistableUriPermission(uri, 3);
                App.preferences.edit().putString("uri_" + pendingTarget.root.getPath(), uri.toString()).apply();
            }
            catch (Throwable t) {
                main.host.showError(t);
            }
            return;
        }
        int n;
        if (uri.getPath().endsWith(":")) {
            n = R.string.str029f;
        }
        else {
            n = R.string.str02a0;
        }
        new DialogBuilder2(main).setTitle(R.string.str00ae).setMessage(n).setPositiveButton(R.string.str02c2, new GrantPromptListener(main)).setNegativeButton(R.string.str0052, null).show();
    }

    /**
     * No-op when SAF use is off, no storage holds the path or a grant is already stored; otherwise
     * the storage becomes the pending target that handleTreeResult checks against.
     */
    public static void requestAccessForPath(final Main main, final String s) {
        if (!isSafEnabled()) {
            return;
        }
        final StorageEntry entry = StorageUtil.findStorage(s);
        if (entry == null) {
            return;
        }
        if (App.preferences.contains("uri_" + entry.root.getPath())) {
            return;
        }
        pendingTarget = entry;
        showTreeAccessDialog(main);
    }

    static boolean hasGrant(final File file) {
        return App.preferences.contains("uri_" + file.getPath());
    }

    /**
     * Null while SAF use is off, which makes every path lookup above return null.
     */
    static File toLocalFile(final String s) {
        if (isSafEnabled()) {
            return StorageUtil.findRoot(s);
        }
        return null;
    }

    public static OutputStream openOutputStreamForUri(final Uri uri) throws IOException {
        // Same file: shortcut as openInputStream; any other URI goes through openOutputStream,
        // which creates the document if it is missing.
        if ("file".equals(uri.getScheme())) {
            return new FileOutputStream(uri.getPath());
        }
        return openOutputStream(new SafDocumentFile(null, App.instance, uri));
    }

    /**
     * Relies on pendingTarget having been set by requestAccessForPath.
     */
    private static void showTreeAccessDialog(final Main main) {
        new DialogBuilder2(main).setTitle(R.string.str0134).setMessage(main.getString(R.string.str02a1, pendingTarget.description)).setPositiveButton(R.string.str01ca, new TreeRequestListener(main)).setNegativeButton(R.string.str0052, null).show();
    }
}

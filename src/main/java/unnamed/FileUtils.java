package unnamed;

import android.content.Context;
import android.net.Uri;
import android.system.ErrnoException;
import android.system.Os;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers for local files: checks, recursive delete and copy, directory creation, free
 * names and streams. The message of the last failed copy is kept for lastError().
 */
public final class FileUtils {
    private static volatile String lastError = "";

    private FileUtils() {
    }

    public static boolean exists(File file) {
        return file.exists();
    }

    public static boolean isDirectory(File file) {
        return file.isDirectory();
    }

    public static boolean isDirectory(String path) {
        return new File(path).isDirectory();
    }

    public static boolean isWritable(String path) {
        return new File(path).canWrite();
    }

    /**
     * True for the top-level system paths of AppConfig.rootPaths ("/", "/system", "/data"), whose
     * permissions are never changed.
     */
    public static boolean isRootPath(File dir) {
        String path = dir.getPath();
        for (String rootPath : AppConfig.rootPaths) {
            if (rootPath.equals(path)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Deletes file, and a directory with all it holds. A symbolic link is removed itself, never
     * followed. Returns whether file itself was deleted.
     */
    public static boolean delete(File file) {
        if (file.isDirectory() && !isSymlink(file)) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        return file.delete();
    }

    /** Creates dir and any missing parents; true when dir is a directory afterwards. */
    public static boolean createDirectory(File dir) {
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * file itself when nothing exists there, else the first free sibling of the form
     * "name (1).ext", "name (2).ext" and so on ("notes (1)" without an extension).
     */
    public static File uniqueName(File file) {
        if (!file.exists()) {
            return file;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String extension = dot > 0 ? name.substring(dot) : "";
        File parent = file.getParentFile();
        for (int i = 1; ; i++) {
            File candidate = new File(parent, base + " (" + i + ")" + extension);
            if (!candidate.exists()) {
                return candidate;
            }
        }
    }

    public static InputStream openInputStream(File file) throws IOException {
        return new FileInputStream(file);
    }

    public static OutputStream openOutputStream(File file) throws IOException {
        return new FileOutputStream(file);
    }

    /**
     * Copies a file, or a directory with everything in it, to target and keeps the modification
     * times. On failure it returns false and lastError() tells why; what was copied stays.
     */
    public static boolean copyFile(File source, File target) {
        try {
            if (source.isDirectory()) {
                String sourcePath = source.getCanonicalPath() + "/";
                if (target.getCanonicalPath().startsWith(sourcePath)) {
                    throw new IOException("Cannot copy " + source.getPath() + " into itself");
                }
            }
            copy(source, target);
            return true;
        } catch (IOException e) {
            lastError = e.getMessage() != null ? e.getMessage() : e.toString();
            return false;
        }
    }

    /** The message of the last failed copy. */
    public static String lastError() {
        return lastError;
    }

    private static void copy(File source, File target) throws IOException {
        if (source.isDirectory()) {
            if (isSymlink(source)) {
                // A linked directory is copied as the link, so a loop cannot recurse forever.
                try {
                    Os.symlink(Os.readlink(source.getPath()), target.getPath());
                } catch (ErrnoException e) {
                    throw new IOException(e.getMessage() + ": " + target.getPath(), e);
                }
                return;
            }
            if (!createDirectory(target)) {
                throw new IOException("Cannot create directory: " + target.getPath());
            }
            File[] children = source.listFiles();
            if (children == null) {
                throw new IOException("Cannot list directory: " + source.getPath());
            }
            for (File child : children) {
                copy(child, new File(target, child.getName()));
            }
        } else {
            InputStream in = null;
            OutputStream out = null;
            try {
                in = new FileInputStream(source);
                out = new FileOutputStream(target);
                byte[] buffer = new byte[65536];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                out.close();
                out = null;
            } finally {
                IoUtil.closeQuietly(in);
                IoUtil.closeQuietly(out);
            }
        }
        target.setLastModified(source.lastModified());
    }

    /** Whether file is a symbolic link (as seen through its canonical parent). */
    private static boolean isSymlink(File file) {
        try {
            File parent = file.getAbsoluteFile().getParentFile();
            if (parent == null) {
                return false;
            }
            File inCanonicalParent = new File(parent.getCanonicalFile(), file.getName());
            return !inCanonicalParent.getCanonicalFile().equals(inCanonicalParent.getAbsoluteFile());
        } catch (IOException e) {
            // Unknown: treated as a link, so nothing is followed.
            return true;
        }
    }

    /** Whether path is the file-system root. */
    public static boolean isRoot(String path) {
        return "/".equals(path);
    }

    /**
     * Copies the file source to target through copier, telling listener the bytes written. False
     * (lastError() says why) when it failed or the listener stopped it; a stopped copy is removed.
     */
    public static boolean copyWithFilter(Copier copier, File source, File target, TransferListener listener) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(target);
            boolean done = copier.copy(in, out, listener);
            out.close();
            out = null;
            if (!done) {
                target.delete();
                lastError = "Cancelled";
                return false;
            }
            target.setLastModified(source.lastModified());
            return true;
        } catch (IOException e) {
            lastError = e.getMessage() != null ? e.getMessage() : e.toString();
            return false;
        } finally {
            IoUtil.closeQuietly(in);
            IoUtil.closeQuietly(out);
        }
    }

    /**
     * The children of the folder at path; names starting with "." only with includeHidden,
     * folders only with includeFolders. An unreadable folder gives none.
     */
    public static FileMetadata[] listEntries(Context context, String path, boolean includeHidden, boolean includeFolders) {
        File[] children = new File(path).listFiles();
        List<FileMetadata> result = new ArrayList<>();
        if (children != null) {
            for (File child : children) {
                boolean directory = child.isDirectory();
                if ((!includeHidden && child.getName().startsWith(".")) || (!includeFolders && directory)) {
                    continue;
                }
                result.add(new FileMetadata(child.getName(), directory, directory ? -1 : child.length(), child.lastModified(), null));
            }
        }
        return result.toArray(new FileMetadata[0]);
    }

    /** Writes everything in the stream to file, then closes both. */
    public static void write(File file, InputStream in) throws IOException {
        OutputStream out = null;
        try {
            out = openOutputStream(file);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            IoUtil.closeQuietly(out);
            IoUtil.closeQuietly(in);
        }
    }

    /**
     * Readies a file Uri to be written over: a read-only file is made writable. Other Uris are
     * left to their provider.
     */
    public static void prepareWrite(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            if (file.exists() && !file.canWrite() && !file.setWritable(true)) {
                throw new IOException("Cannot write " + file);
            }
        }
    }

    /** Whether path lies in a kernel's virtual file system (/proc, /sys, /dev), whose listing changes on its own. */
    public static boolean isVirtualPath(String path) {
        for (String root : new String[]{"/proc", "/sys", "/dev"}) {
            if (path.equals(root) || path.startsWith(root + "/")) {
                return true;
            }
        }
        return false;
    }
}

package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import bin.mt.apk.ArscTranslationMode;
import bin.mt.arsc.ArscEditor;
import bin.mt.hex.HexEditor;
import bin.mt.mtza.App;
import bin.mt.mtza.ArscQueryActivity;
import bin.mt.mtza.FontViewer;
import bin.mt.mtza.PhotoViewer;
import bin.mt.mtza.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens files for the panes: random-access handles on archives, and the choice of the viewer that
 * opens a file (the app's viewers that fit its name or MIME type, then the other applications; the
 * choice goes to the callback, null for the other applications).
 */
public final class FileOpener {

    private FileOpener() {
    }

    /** A random-access handle on file, opened with a RandomAccessFile mode ("r", "rw"). */
    public static SeekableFile open(File file, String mode) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(file, mode);
        return new SeekableFile(raf.getChannel(), raf);
    }

    /**
     * A random-access handle on the document uri, opened with the content mode given; with
     * closeWithFile the document's descriptor is closed when the handle is.
     */
    public static SeekableFile open(Uri uri, String accessMode, boolean closeWithFile) throws IOException {
        ParcelFileDescriptor fd = App.context.getContentResolver().openFileDescriptor(uri, accessMode);
        if (fd == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return new SeekableFile(new FileInputStream(fd.getFileDescriptor()).getChannel(), closeWithFile ? fd : null);
    }

    public static void open(DialogHost host, String name, String mimeType, final OpenFileCallback callback) {
        final List<Class<? extends Activity>> viewers = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        String lower = name.toLowerCase();
        if (mimeType != null && mimeType.startsWith("image/")) {
            viewers.add(PhotoViewer.class);
            labels.add(host.getString(R.string.image_viewer));
        }
        if (lower.endsWith(".ttf") || lower.endsWith(".otf")) {
            viewers.add(FontViewer.class);
            labels.add(host.getString(R.string.font_viewer));
        }
        if (lower.endsWith(".arsc")) {
            viewers.add(ArscEditor.class);
            labels.add(host.getString(R.string.resource_table_editor));
            viewers.add(ArscTranslationMode.class);
            labels.add(host.getString(R.string.translation_mode));
            viewers.add(ArscQueryActivity.class);
            labels.add(host.getString(R.string.resource_lookup));
        }
        viewers.add(HexEditor.class);
        labels.add(host.getString(R.string.hex_editor));
        viewers.add(null);
        labels.add(host.getString(R.string.str0193));
        host.newDialog().setTitle(name).setItems(labels.toArray(new String[0]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.open(viewers.get(which));
            }
        }).show();
    }
}

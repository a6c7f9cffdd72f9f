package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import bin.mt.arsc.ArscEditor;
import bin.mt.mtza.FontViewer;
import bin.mt.mtza.PhotoViewer;
import bin.mt.mtza.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks which viewer opens a file: the app's viewers that fit its name or MIME type, then the
 * other applications. The choice goes to the callback (null for the other applications).
 */
public final class FileOpener {

    private FileOpener() {
    }

    public static void open(DialogHost host, String name, String mimeType, final OpenFileCallback callback) {
        final List<Class<? extends Activity>> viewers = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        String lower = name.toLowerCase();
        if (mimeType != null && mimeType.startsWith("image/")) {
            viewers.add(PhotoViewer.class);
            labels.add(host.getString(R.string.filemgr2_image_viewer));
        }
        if (lower.endsWith(".ttf") || lower.endsWith(".otf")) {
            viewers.add(FontViewer.class);
            labels.add(host.getString(R.string.filemgr2_font_viewer));
        }
        if (lower.endsWith(".arsc")) {
            viewers.add(ArscEditor.class);
            labels.add(host.getString(R.string.filemgr2_arsc_editor));
        }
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

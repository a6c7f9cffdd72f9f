package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import bin.mt.mtza.BaseActivity;
import bin.mt.mtza.PhotoViewer;

import java.io.File;

public final class ViewerLauncher {
    public static void openImageViewer(FolderListing fileListFragment, FileEntry fileEntry) {
        PathList<String> arrayList = new PathList<>();
        FileEntry[] entryArr = fileListFragment.entries;
        int i = 0;
        int i2 = 0;

        for (FileEntry fileEntry2 : entryArr) {
            if (fileEntry2.mimeType != null && fileEntry2.mimeType.startsWith("image/")) {
                // Compared by reference. If the chosen entry is not an image in this listing, the
                // position stays 0.
                if (fileEntry2 == fileEntry) {
                    i2 = i;
                }
                arrayList.add(fileEntry2.path());
                ++i;
            }
        }

        // With 500 images and the chosen one at 300, min(300, 200) = 200 are dropped from the
        // front. The position becomes 100 and the next step cuts the list to 200. At 450, 300 are
        // dropped, giving position 150 in exactly 200. At 50 nothing is dropped in front.
        if (arrayList.size() > 200 && i2 > 100) {
            int min = Math.min(arrayList.size() - 200, i2 - 100);
            arrayList.removeRange(0, min);
            i2 -= min;
        }

        if (arrayList.size() > 200) {
            arrayList.removeRange(200, arrayList.size());
        }

        Intent i3 = new Intent(fileListFragment.host.activity, PhotoViewer.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("path", arrayList);
        bundle.putInt("position", i2);
        // The tab id goes along with the paths and position in the same Bundle.
        bundle.putInt("id", fileListFragment.tabId);
        i3.putExtras(bundle);

        // The result comes back under request code 1000.
        fileListFragment.host.activity.startActivityForResult(i3, 1000);
    }

    public static void openFileWith(BaseActivity mainActivity, File f, Class<? extends Activity> cls) {
        Intent intent = new Intent(mainActivity, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        // Uri.fromFile gives a file: URI naming the file's absolute path.
        intent.setData(Uri.fromFile(f));

        mainActivity.startActivity(intent);
    }

    /**
     * Offers the file to the other applications that view its MIME type (any type when unknown)
     * through the system chooser.
     */
    public static void openFileWith(BaseActivity mainActivity, File f, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(f), mimeType == null ? "*/*" : mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, f.getName());
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mainActivity.startActivity(chooser);
    }
}

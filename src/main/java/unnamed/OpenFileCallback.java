package unnamed;

import android.app.Activity;

import bin.mt.mtza.Main;

import java.io.File;

/**
 * Opens a pane's file in the viewer chosen in FileOpener: one of the app's activities, or (null)
 * the other applications.
 */
final class OpenFileCallback
{
    OpenFileCallback(BaseFileList fl, FileEntry e)
    {
        context = fl;
        entry = e;
    }
    
    private final BaseFileList context;
    private final FileEntry entry;

    public final void open(Class<? extends Activity> clazz)
    {
        BaseFileList fl = context;
        Main main = fl.host.activity;
        File file = new File(entry.path());
        if (clazz == null) ViewerLauncher.openFileWith(main, file, entry.mimeType);
        else ViewerLauncher.openFileWith(main, file, clazz);
    }
}

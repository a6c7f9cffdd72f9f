/*
 * open records the chosen activity class, then takes one of three routes by pane type. A local
 * folder opens the file at its path, and an FTP list hands the entry to DownloadTask with this
 * callback. Any other pane extracts the entry on a new thread behind a loading dialog. Both the
 * result and any failure of extract come back through Main.handler. onFile launches the viewer
 * and, for an ArchiveBrowser, also queues a check for edits.
 */
package unnamed;

import android.app.Activity;

import bin.mt.mtza.Main;
import bin.mt.mtza.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens a pane's entry in the viewer chosen in FileOpener: one of the app's activities, or (null)
 * the other applications. A local file opens at once; an archive's entry is first extracted into
 * the pane's cache.
 */
final class OpenFileCallback implements OpenCallback
{
    OpenFileCallback(BaseFileList fl, ListEntry e)
    {
        context = fl;
        entry = e;
    }
    
    private final BaseFileList context;
    private final ListEntry entry;
    private Class<? extends Activity> activityClass;

    public final void open(Class<? extends Activity> clazz)
    {
        activityClass = clazz;
        if (context instanceof FolderListing)
        {
            onFile(new File(((FileEntry) entry).path()));
            return;
        }
        if (context instanceof FtpFileList)
        {
            new DownloadTask((FtpFileList) context, (FileEntry) entry, this).execute();
            return;
        }
        final LoadingDialog loading = context.host.newLoadingDialog(R.string.str00da).show();
        new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    final File file = extract();
                    // Both outcomes are posted to Main.handler, so the dialog and the viewer are
                    // handled there and not on the worker thread.
                    Main.handler.post(() -> { loading.dismiss(); onFile(file); });
                }
                catch (final Exception e)
                {
                    Main.handler.post(() -> { loading.dismiss(); context.host.showError(e); });
                }
            }
        }.start();
    }

    private File extract() throws Exception
    {
        // Only ArchiveBrowser counts as zip, and every other pane that reaches here is treated as
        // an ArchiveFolderPage.
        boolean zip = context instanceof ArchiveBrowser;
        File dir = zip ? ((ArchiveBrowser) context).getCacheFile() : ((ArchiveFolderPage) context).getCacheFile();
        // The entry is written under its own name in the cache folder, and an existing file of
        // that name is overwritten.
        dir.mkdirs();
        File file = new File(dir, entry.name);
        try (OutputStream out = new FileOutputStream(file))
        {
            if (zip)
            {
                try (InputStream in = ((ArchiveBrowser) context).archive.zipFile.getInputStream(((ArchiveEntry) entry).zipEntry.entry))
                {
                    // The whole entry is read into memory before it is written out.
                    out.write(IoUtil.readAll(in));
                }
            }
            else ((ArchiveFolderPage) context).archiveReader.extract(((ListItem) entry).archiveEntry, out);
        }
        return file;
    }

    @Override
    public final void onFile(final File file)
    {
        Main main = context.host.activity;
        if (context instanceof ArchiveBrowser)
        {
            // An entry changed in the viewer goes back into the archive when the pane resumes
            // (FileTask), after a remount question when the archive's folder is mounted read-only.
            final long time = file.lastModified();
            Main.pendingActions.put(context.tabId, () -> {
                // An unchanged time means no edit, so nothing is written back.
                if (file.lastModified() == time) return;
                final FileTask task = new FileTask((ArchiveBrowser) context, null, file) {
                    @Override protected void onFailure() { }
                    @Override protected void onSuccess() { }
                };
                final ItemInfo info = MountTable.forPath(new File(((ArchiveBrowser) context).sourcePath).getParent());
                // With no mount record, or an enabled one, the task goes straight to
                // ensureWritable. Otherwise both buttons pass their which value to onConfirm,
                // which tells them apart.
                if (info == null || info.enabled) task.ensureWritable();
                else context.host.newDialog().setTitle(R.string.str025b).setMessage(R.string.str00df)
                        .setPositiveButton(R.string.str0198, (d, w) -> task.onConfirm(info, w))
                        .setNegativeButton(R.string.str0052, (d, w) -> task.onConfirm(info, w)).show();
            });
        }
        // Without a chosen activity, the file goes to other apps by the MIME type of its name.
        if (activityClass == null) ViewerLauncher.openFileWith(main, file, FileEntry.mimeTypeOf(entry.name));
        else ViewerLauncher.openFileWith(main, file, activityClass);
    }
}

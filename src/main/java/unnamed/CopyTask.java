/*
 * Downloads the entries selected in a remote FTP list into a local folder, in two passes on the
 * background thread. The first pass builds the full item list in transfer.stats, using
 * FileTransfer.transferDirectory to walk each selected directory. The second pass walks that list,
 * settles each clash with an existing local file through the CopyRequest, and fetches each file
 * with retrieveFile. Progress reaches the dialog only as messages to transfer.handler.
 * doInBackground reads the cancelled flag of the dialog that onPreExecute creates, so onPreExecute
 * has to run first.
 */
package unnamed;

import bin.mt.mtza.R;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

final class CopyTask extends BackgroundTask
{
    CopyTask(FileTransfer ft, CopyRequest cr)
    {
        transfer = ft;
        request = cr;
    }
    
    final FileTransfer transfer;
    final CopyRequest request;
    
    @Override
    protected final void doInBackground()
        throws IOException, FtpCommandException, FtpLoginException, FtpReplyException, FtpTimeoutException
    {
        // The remote side is reconnected first, because both passes send commands on
        // transfer.context.ftpClient.
        transfer.context.reconnect();
        transfer.stats = new TransferStats(transfer.context.parentPath);
        for(FileEntry entry : transfer.context.getSelectedEntries())
        {
            // Cancel is checked once per selected entry, and returning here means nothing gathered
            // so far is copied.
            if(transfer.progressDialog.cancelled) return;
            // Names that are empty, '.' or '..', or that contain '/', are skipped, so each
            // top-level name stays a single child of the destination.
            if(!isPlainName(entry.name)) continue;
            TransferItem info = new TransferItem(entry.name, entry.isDirectory(), entry.size, entry.lastModified);
            // A skip clears renamedTo and keep-both replaces it. Any non-null value is then added
            // to folder.selection.
            info.renamedTo = info.path;
            transfer.stats.add(info);
            // Directories get a trailing '/' so that child names can be appended directly, e.g.
            // 'docs' becomes 'docs/' and its child 'a.txt' becomes 'docs/a.txt'.
            if(entry.isDirectory()) transfer.transferDirectory(entry.name + "/");
        }
        // Listing is over, and the handler now shows the totals and switches the dialog's title.
        transfer.handler.sendEmptyMessage(FileTransfer.MSG_LIST_COMPLETE);
        
        // Paths are joined by plain concatenation, e.g. '/sdcard/Download/' + 'docs/a.txt', so
        // both bases are relied on to end with '/'.
        String remoteBase = transfer.context.parentPath;
        String localBase = transfer.folder.parentPath;
        for(TransferItem item : transfer.stats.items)
        {
            if(transfer.progressDialog.cancelled) return;
            transfer.handler.sendMessage(transfer.handler.obtainMessage(FileTransfer.MSG_ITEM_START, item.path));
            File file = new File(localBase + item.path);
            boolean start = false;
            // An existing local directory leaves start false, so nothing is created and the items
            // inside it are still handled one by one.
            if(FileUtils.exists(file))
            {
                if(!FileUtils.isDirectory(file))
                {
                    if(request.needsPrompt())
                    {
                        request.promptConflict(item.path);
                        // conflictMode is read right after this, so the prompt's answer decides
                        // this item, and a stop ends the whole task without an error.
                        if(request.stopped) return;
                    }
                    switch(request.conflictMode)
                    {
                        case 0: // overwrite
                            FileUtils.delete(file);
                            start = true;
                            break;
                        case 1: // skip
                            // Skipped bytes count as done, so the percentage can still reach 100.
                            transfer.stats.doneSize += item.size;
                            item.renamedTo = null;
                            break;
                        case 2: // keep both
                            File alt = FileUtils.uniqueName(file);
                            // Only an item that carried a name to select gets the new one, so the
                            // selection names the file actually written.
                            if(item.renamedTo != null) item.renamedTo = alt.getName();
                            file = alt;
                            start = true;
                            break;
                    }
                }
            }
            else start = true;
            if(start)
            {
                if(item.directory) FileUtils.createDirectory(file);
                else
                {
                    OutputStream output = null;
                    try
                    {
                        output = FileUtils.openOutputStream(file);
                        // downloadCounter is passed as the progress listener for this download.
                        transfer.context.ftpClient.retrieveFile(remoteBase + item.path, output, transfer.downloadCounter);
                        // The stream is closed before the file is deleted or stamped, so no later
                        // write follows setLastModified.
                        IoUtil.closeQuietly(output);
                        // A cancel during the download leaves a partial file, which is removed. A
                        // negative lastModified leaves the file's own time in place.
                        if(transfer.progressDialog.cancelled) FileUtils.delete(file);
                        else if(item.lastModified >= 0L) file.setLastModified(item.lastModified);
                    }
                    catch(Exception e)
                    {
                        // On any failure the partial file is closed and deleted before the
                        // exception goes on to onError.
                        IoUtil.closeQuietly(output);
                        FileUtils.delete(file);
                        throw e;
                    }
                }
            }
            if(item.renamedTo != null) transfer.folder.selection.add(item.renamedTo);
            // doneCount also rises for skipped items and existing directories, so the remaining
            // count shown reaches zero.
            transfer.stats.doneCount++;
            transfer.handler.sendEmptyMessage(FileTransfer.MSG_UPDATE_DONE);
        }
    }
    
    /**
     * Example: 'a.txt' passes, while null, '', '.', '..' and 'a/b' fail.
     */
    private static boolean isPlainName(String name)
    {
        return name != null && name.length() != 0 && !name.equals(".") && !name.equals("..")
            && name.indexOf('/') == -1;
    }
    
    @Override
    protected final void onPreExecute()
    {
        transfer.control.begin();
        // The dialog is labelled with the remote source path and then the local destination path.
        transfer.progressDialog = new ProgressDialog(transfer.context.host,
            PathFormatter.format(transfer.context.parentPath), PathFormatter.format(transfer.folder.parentPath));
        transfer.progressDialog.setTitle(R.string.str0202);
        transfer.progressDialog.dialog.show();
    }

    @Override
    protected final void onError(Exception e)
    {
        // The end message is sent at once on failure, so the selection is cleared and the local
        // folder reloaded even after a partial copy.
        transfer.handler.sendEmptyMessage(FileTransfer.MSG_TRANSFER_END);
        transfer.context.host.showError(e);
        ErrorLog.log(e);
    }

    @Override
    protected final void onPostExecute()
    {
        transfer.progressDialog.setStatus("0 (" + SizeFormatter.format(0L) + ")");
        transfer.progressDialog.setProgress(100);
        // Status and bar are first set to finished, and 200 ms later the end message clears the
        // selection and reloads the folder.
        transfer.handler.sendEmptyMessageDelayed(FileTransfer.MSG_TRANSFER_END, 200L);
    }

    @Override
    protected final void onCancel()
    {
        // Only the dialog and control.running are touched here; no end message is sent, so the
        // folder is not reloaded.
        transfer.progressDialog.dismiss();
        transfer.control.running = false;
    }
}

/*
 * Reports to transfer.handler through numbered messages: 1 when the list is built, 5 with each
 * item's path, 2 after each item, and 4 at the end. Each item's remote path is split into
 * directory and name to test for a clash, and a clash with a remote file is settled by the
 * CopyRequest. A clashing file is not written straight over the remote one: it goes to a free
 * numbered name and replaces the old file only once stored. Names uploaded or kept are added to
 * the target's selection.
 */
package unnamed;

import bin.mt.mtza.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Uploads the selected local entries of owner into the remote directory of target. It builds the
 * full item list first, then uploads in that order.
 */
final class ExtractTask extends BackgroundTask
{
    ExtractTask(UploadAction m, CopyRequest r)
    {
        transfer = m;
        request = r;
    }
    
    final UploadAction transfer;
    final CopyRequest request;
    
    @Override
    protected final void doInBackground()
        throws IOException, FtpCommandException, FtpLoginException, FtpReplyException, FtpTimeoutException
    {
        // The remote side is reconnected first, since every later step uses target.ftpClient.
        transfer.target.reconnect();
        transfer.stats = new TransferStats(transfer.owner.parentPath);
        for(FileEntry entry : transfer.owner.getSelectedEntries())
        {
            if(transfer.progressDialog.cancelled) return;
            TransferItem info = new TransferItem(entry.name, 
                entry.isDirectory(), entry.size, entry.lastModified);
            // A top-level item selects its own path unless a skip clears it or keep-both renames
            // it.
            info.renamedTo = info.path;
            transfer.stats.add(info);
            // The trailing '/' lets child names be appended directly, e.g. 'docs/' + 'a.txt'.
            if(entry.isDirectory()) transfer.transferDirectory(entry.name + "/");
        }
        transfer.handler.sendEmptyMessage(1);
        
        String localBase = transfer.owner.parentPath;
        String remoteBase = transfer.target.parentPath;
        for(TransferItem item : transfer.stats.items)
        {
            if(transfer.progressDialog.cancelled) return;
            transfer.handler.sendMessage(transfer.handler.obtainMessage(5, item.path));
            String oldPath = remoteBase + item.path;
            // Example: remoteBase '/pub/' and item 'docs/a.txt' give the directory '/pub/docs' and
            // the name 'a.txt'.
            int split = oldPath.lastIndexOf('/');
            String itemDirectory = oldPath.substring(0, split);
            String itemName = oldPath.substring(split + 1);
            boolean exists = UploadAction.remoteExists(transfer, itemDirectory, itemName);
            // keep the existing remote file and leave the upload under its new name
            boolean rename = false;
            boolean extract = false;
            String newPath = null;
            // An existing remote directory matches neither branch, so nothing is created and its
            // contents are handled as their own items.
            if(!exists) extract = true;
            else if(!UploadAction.remoteIsDirectory(transfer, itemDirectory, itemName))
            {
                if(request.needsPrompt())
                {
                    request.promptConflict(item.path);
                    // A stop from the prompt ends the task at once, without an error.
                    if(request.stopped) return;
                }
                switch(request.conflictMode)
                {
                    case 0: extract = true; break; // overwrite
                    case 1: // skip
                        // Skipped bytes count as done, so the percentage can still reach 100.
                        transfer.stats.doneSize += item.size;
                        item.renamedTo = null;
                        break;
                    case 2: extract = rename = true; break; // keep both
                }
            }
            if(extract)
            {
                transfer.target.changeDirectory(itemDirectory);
                // The cached listing of the directory about to change is dropped.
                transfer.target.evictCache(transfer.target.currentPath);
                if(item.directory) transfer.target.ftpClient.makeDirectory(itemName);
                else
                {
                    InputStream input = null;
                    try
                    {
                        File localFile = new File(localBase + item.path);
                        input = FileUtils.openInputStream(localFile);
                        String uploadedName = localFile.getName();
                        // an existing remote file is first uploaded under a free name
                        if(exists)
                        {
                            // A fresh listing is taken so the free name is checked against what is
                            // there now, and it is also stored in listingCache.
                            RemoteFile[] entries = transfer.target.ftpClient.list();
                            transfer.listingCache.put(transfer.target.currentPath, entries);
                            String prefix = uploadedName;
                            String extension = "";
                            int extIndex = itemName.lastIndexOf('.');
                            if(extIndex != -1)
                            {
                                // Example: 'a.txt' gives 'a (' and ').txt', so the candidates are
                                // 'a (1).txt', 'a (2).txt' and so on, while 'README' gives 'README
                                // (1)'.
                                prefix = uploadedName.substring(0, extIndex) + " (";
                                extension = ")" + uploadedName.substring(extIndex);
                            }
                            else
                            {
                                prefix += " (";
                                extension = ")";
                            }
                            int counter = 0;
                            while(true)
                            {
                                // The counter is incremented before use, so numbering starts at 1.
                                uploadedName = prefix + ++counter + extension;
                                if(!UploadAction.containsName(entries, uploadedName)) break;
                            }
                            // Only keep-both selects the numbered name, because an overwrite is
                            // later renamed back onto the original path.
                            if(rename && item.renamedTo != null) item.renamedTo = uploadedName;
                        }
                        // newPath is set before storeFile, so the catch block can remove a partial
                        // upload.
                        newPath = itemDirectory + "/" + uploadedName;
                        // listingCallback is passed as the progress listener for this upload.
                        transfer.target.ftpClient.storeFile(uploadedName, input, transfer.listingCallback);
                        IoUtil.closeQuietly(input);
                        if(transfer.progressDialog.cancelled) 
                        {
                            // A cancel during the upload removes the partial remote file.
                            transfer.target.ftpClient.deleteFile(newPath);
                        }
                        else if(exists && !rename)
                        {
                            // replace the old remote file with the upload
                            transfer.target.ftpClient.deleteFile(oldPath);
                            // The old file is deleted only after the new one has been fully
                            // stored, so a failed upload leaves it in place.
                            transfer.target.ftpClient.rename(newPath, oldPath);
                        }
                    }
                    catch(Exception e)
                    {
                        IoUtil.closeQuietly(input);
                        if(newPath != null)
                        {
                            try
                            {
                                // Cleanup failures are only logged, so the original exception is
                                // the one rethrown to onError.
                                transfer.target.ftpClient.deleteFile(newPath);
                            }
                            catch(Exception e2) { ErrorLog.log(e2); }
                        }
                        throw e;
                    }
                }
            }
            if(item.renamedTo != null) transfer.target.selection.add(item.renamedTo);
            // Every item counts as done, including skips and existing directories, so the
            // remaining count reaches zero.
            transfer.stats.doneCount++;
            transfer.handler.sendEmptyMessage(2);
        }
    }
    
    @Override
    protected final void onPreExecute()
    {
        transfer.control.begin();
        // The dialog is labelled with the local source path and then the remote destination path.
        transfer.progressDialog = new ProgressDialog(transfer.owner.host,
            PathFormatter.format(transfer.owner.parentPath), PathFormatter.format(transfer.target.parentPath));
        transfer.progressDialog.setTitle(R.string.str0202);
        transfer.progressDialog.dialog.show();
    }

    @Override
    protected final void onError(Exception e)
    {
        // Message 4 is sent on failure too, so the source leaves selection mode and the list reloads.
        transfer.handler.sendEmptyMessage(4);
        transfer.owner.host.showError(e);
        ErrorLog.log(e);
    }

    @Override
    protected final void onPostExecute()
    {
        transfer.progressDialog.setStatus("0 (" + SizeFormatter.format(0L) + ")");
        transfer.progressDialog.setProgress(100);
        // After 200 ms message 4 clears the source selection and reloads the destination list.
        transfer.handler.sendEmptyMessageDelayed(4, 200L);
    }

    @Override
    protected final void onCancel()
    {
        // Only the dialog and control.running are touched here; no message 4 is sent, so nothing
        // is reloaded.
        transfer.progressDialog.dismiss();
        transfer.control.running = false;
    }
}

package unnamed;

import android.content.DialogInterface;

import java.io.ByteArrayInputStream;
import java.io.IOException;

final class CreateFolderTask extends BackgroundTask
{
    CreateFolderTask(NewFolderDialog dialog, int mode, String name)
    {
        parent = dialog;
        this.mode = mode;
        this.folderName = name;
    }
    
    final NewFolderDialog parent;
    final int mode;
    final String folderName;
    
    @Override
    protected final void doInBackground()
        throws IOException, FtpCommandException, FtpLoginException, FtpReplyException, FtpTimeoutException
    {
        // Syncs the remote directory first, so the bare name below is created inside the listed
        // folder.
        parent.context.syncDirectory();
        // the positive button creates a folder, the other one an empty file
        if(mode == DialogInterface.BUTTON_POSITIVE) parent.context.ftpClient.makeDirectory(folderName);
        else parent.context.ftpClient.storeFile(folderName,
            new ByteArrayInputStream(new byte[0]), null);
        // The name is recorded here only after the command succeeded. A non-empty selection makes
        // onStart reload the list.
        parent.context.selection.add(folderName);
    }

    @Override
    protected final void onPreExecute()
    {
        showProgress(parent.context.host.activity);
    }

    @Override
    protected final void onError(Exception e)
    {
        ErrorLog.log(e);
        parent.context.host.showError(e);
    }

    @Override
    protected final void onPostExecute()
    {
        // The list is reloaded only when at least one name was added.
        if(parent.context.selection.size() > 0) parent.context.navigateTo(true, null, false);
    }

    @Override
    protected final void onCancel()
    {
        dismissProgress();
    }
}

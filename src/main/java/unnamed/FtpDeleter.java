/*
 * Deletes remote files and whole directory trees over the list's FTP client, depth first, and lets
 * a dialog button stop it. cancelled is volatile because onClick sets it while the deleting thread
 * checks it before each step. Each step posts message 0 with a display key to FtpDeleteHandler. A
 * directory is emptied first and then removed with an RMD command sent straight on the client's
 * channel.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Handler;

import java.io.IOException;

@SuppressLint("HandlerLeak")
public final class FtpDeleter implements DialogInterface.OnClickListener
{
    public FtpDeleter(FtpFileList fl)
    {
        list = fl;
    }
    
    public final FtpFileList list;
    AlertDialogWrapper dialog;
    private final Handler handler = new FtpDeleteHandler(this);
    volatile boolean cancelled = false;
    
    final void deleteDirectory(String path, String key) throws IOException, FtpLoginException, FtpReplyException
    {
        if(cancelled) return;
        list.changeDirectory(path);
        list.evictCache(list.currentPath);
        handler.sendMessage(handler.obtainMessage(0, key));
        for(RemoteFile rf : list.ftpClient.list())
        {
            if(EntryFilter.skip(rf)) continue;
            // key mirrors path for display, and both grow by '/name' at each level.
            String name = "/" + rf.name; 
            // type 1 marks a directory
            if(rf.type == 1) deleteDirectory(path + name, key + name);
            else deleteFile(path + name, key + name);
            if(cancelled) return;
        }
        handler.sendMessage(handler.obtainMessage(0, key));
        // The server will not remove its working directory, so the parent becomes it first.
        list.changeDirectory(path.substring(0, path.lastIndexOf('/') + 1));
        FtpClient client = list.ftpClient;
        // Example: deleting '/pub/old' first moves to '/pub/', then sends RMD for the resolved
        // '/pub/old'. The lock keeps another command from being sent between this command and its
        // reply.
        synchronized(client.lock)
        {
            if(!client.connected) throw new IllegalStateException("Client not connected");
            if(!client.authenticated) throw new IllegalStateException("Client not authenticated");
            client.channel.sendCommand("RMD " + client.resolve(path));
            FtpReply reply = client.channel.readReply();
            client.afterReply();
            // A reply that is not a success becomes an FtpReplyException, which ends the whole
            // delete.
            if(!reply.isSuccess()) throw new FtpReplyException(reply);
        }
    }

    final void deleteFile(String path, String key) throws IOException, FtpLoginException, FtpReplyException
    {
        if(cancelled) return;
        handler.sendMessage(handler.obtainMessage(0, key));
        list.ftpClient.deleteFile(path);
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        cancelled = true;
    }
}

/*
 * Reopens the archive of an ArchiveFolderPage off the UI thread and rebuilds its entries. It
 * reports through a Handler: message 2 is posted with a 200 ms delay and withdrawn when the work
 * finishes, 0 signals success, and -1 carries the exception message on failure.
 */
package unnamed;

import android.os.Handler;

import bin.mt.mtza.App;
import bin.mt.mtza.R;

import java.io.IOException;

final class ReloadThread extends Thread {
    final ArchiveFolderPage owner;
    final Handler handler;
    /**
     * Restored into owner.entries if the reload fails.
     */
    final ListItem[] previousEntries;

    ReloadThread(ArchiveFolderPage owner, Handler handler, ListItem[] previousEntries){
        this.owner=owner;
        this.handler=handler;
        this.previousEntries=previousEntries;
    }

    @Override
    public final void run(){
        try{
            handler.sendEmptyMessageDelayed(2,200);
            // open a fresh reader first, then close the old one
            ArchiveReader reader = owner.archiveReader;
            SeekableFile sf;
            if(owner.archiveUri == null){
                sf = FileOpener.open(owner.sourceFile,"r");
            }else {
                sf = FileOpener.open(owner.archiveUri,App.accessMode,true);
            }
            ArchiveReader fresh;
            try{
                fresh = new ArchiveReader(sf);
            }catch(IOException e){
                sf.close();
                throw e;
            }
            // A broken archive keeps the old reader and fails like the constructors do.
            if(fresh.broken){
                fresh.close();
                throw new IOException(owner.host.getString(R.string.str01cc));
            }
            owner.archiveReader = fresh;
            // The old reader is closed only after the fresh one is in place, so the page always
            // holds an open reader.
            reader.close();
            handler.removeMessages(2);
            owner.entries = ItemListBuilder.build(owner);
            handler.sendEmptyMessage(0);
        }catch(Exception e){
            // On failure the page keeps its old list, and the delayed message is cancelled before
            // the error is sent.
            owner.entries=previousEntries;
            handler.removeMessages(2);
            handler.sendMessage(handler.obtainMessage(-1, e.getMessage()));
        }
    }
}

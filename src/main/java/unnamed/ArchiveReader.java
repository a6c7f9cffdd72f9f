/*
 * Opens a RAR archive by acting as its own single volume and volume manager for junrar, reading
 * through a SeekableFile whose length is taken once. The constructor lists the file headers as
 * RarEntry objects, extract unpacks one of them, and close releases the archive and then the file.
 */
package unnamed;

import com.github.junrar.Archive;
import com.github.junrar.exception.RarException;
import com.github.junrar.io.SeekableReadOnlyByteChannel;
import com.github.junrar.rarfile.FileHeader;
import com.github.junrar.volume.Volume;
import com.github.junrar.volume.VolumeManager;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a RAR archive (one volume) through a SeekableFile. An archive the library cannot read
 * (not RAR, damaged, or with encrypted headers) opens as broken, with no entries.
 */
public final class ArchiveReader implements VolumeManager, Volume {

    public final List<RarEntry> entries = new ArrayList<>();
    public boolean broken;
    private final SeekableFile file;
    private final long length;
    private Archive archive;

    public ArchiveReader(SeekableFile file) throws IOException {
        this.file = file;
        this.length = file.length();
        try {
            archive = new Archive(this, null, null);
            // A missing or encrypted main header marks the archive broken with an empty entry
            // list, and no exception is thrown.
            if (archive.getMainHeader() == null || archive.getMainHeader().isEncrypted()) {
                broken = true;
                return;
            }
            for (FileHeader header : archive.getFileHeaders()) {
                entries.add(new RarEntry(header));
            }
        } catch (RarException e) {
            // A RarException is logged and turns into a broken archive, while an IOException still
            // reaches the caller.
            ErrorLog.log(e);
            broken = true;
        }
    }

    /** Unpacks entry's data into out. */
    void extract(RarEntry entry, OutputStream out) throws IOException {
        try {
            archive.extractFile(entry.fileHeader, out);
        } catch (RarException e) {
            throw new IOException(e);
        }
    }

    public void close() throws IOException {
        // archive stays null when the Archive constructor threw, which is why it is checked here.
        if (archive != null) {
            archive.close();
        }
        file.close();
    }

    @Override
    public Volume nextVolume(Archive archive, Volume last) {
        // The first request gets this volume and any later one gets null, so the library never
        // looks for a next part.
        return last == null ? this : null;
    }

    @Override
    public SeekableReadOnlyByteChannel getChannel() {
        return file;
    }

    @Override
    public long getLength() {
        return length;
    }

    @Override
    public Archive getArchive() {
        return archive;
    }
}

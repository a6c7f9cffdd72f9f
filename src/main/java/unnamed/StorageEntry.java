package unnamed;

import java.io.File;

/**
 * A removable storage volume: its root folder, its volume id (as in a storage-access tree URI
 * "tree/<volumeId>:") and the name the system shows for it.
 */
public final class StorageEntry {

    public final File root;
    public final String volumeId;
    public final String description;

    public StorageEntry(File root, String volumeId, String description) {
        this.root = root;
        this.volumeId = volumeId;
        this.description = description;
    }
}

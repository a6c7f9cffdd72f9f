package unnamed;

/**
 * One item of a transfer: its path relative to the transfer's base, whether it is a folder, its
 * size and date, and the name reported when done (null once skipped).
 */
public final class TransferItem {

    public final String path;
    public final boolean directory;
    public final long size;
    public final long lastModified;
    public String renamedTo;

    public TransferItem(String path, boolean directory, long size, long lastModified) {
        this.path = path;
        this.directory = directory;
        this.size = size;
        this.lastModified = lastModified;
    }
}

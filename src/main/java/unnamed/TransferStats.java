package unnamed;

import java.util.ArrayList;

/**
 * The items of one transfer, listed before it starts, with the count and size of all of them and
 * of those done so far. Item paths are relative to base.
 */
public final class TransferStats {
    public final String base;
    public final ArrayList<TransferItem> items = new ArrayList<>();
    public int totalCount;
    public long totalSize;
    public int doneCount;
    public long doneSize;

    public TransferStats(String base) {
        this.base = base;
    }

    public void add(TransferItem item) {
        items.add(item);
        totalCount++;
        // A directory's listed size is no data to move.
        if (!item.directory) {
            totalSize += item.size;
        }
    }
}

package unnamed;

/**
 * A mount record: the device, the mount point (path) and whether it is mounted read-write
 * (enabled).
 */
public final class ItemInfo {

    /** Stands for a record that is not known yet. */
    public static final ItemInfo LOADING = new ItemInfo("", "", "", false);

    public final String device;
    public final String path;
    public final String type;
    public boolean enabled;

    public ItemInfo(String device, String path, String type, boolean enabled) {
        this.device = device;
        this.path = path;
        this.type = type;
        this.enabled = enabled;
    }
}

package unnamed;

/**
 * Posted while a pane's mount record is still loading: reads the record of the pane's folder
 * again and shows it in the subtitle.
 */
final class MountRetryTask implements Runnable {
    private final FolderListing owner;

    MountRetryTask(FolderListing owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.navState = MountTable.forPath(owner.currentPath);
        owner.updateTitle();
    }
}

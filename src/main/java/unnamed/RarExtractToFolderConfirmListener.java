package unnamed;

/**
 * OK of the remount question before a read-only archive page extracts into the other pane:
 * remounts the mount read-write, then runs the extraction.
 */
final class RarExtractToFolderConfirmListener extends RemountListener {
    private final RarExtractToFolderTask confirm;

    RarExtractToFolderConfirmListener(RarExtractToFolderTask confirm, ItemInfo info) {
        super(confirm.page, info);
        this.confirm = confirm;
    }

    @Override
    void run() {
        confirm.execute();
    }
}

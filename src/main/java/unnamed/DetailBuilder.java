package unnamed;

/**
 * The properties action of an archive pane: the pane whose selection the DetailDialog shows
 * (owner for a ZIP pane, page for a read-only archive page).
 */
final class DetailBuilder {
    final ArchiveBrowser owner;
    final ArchiveFolderPage page;

    DetailBuilder(ArchiveBrowser owner) {
        this.owner = owner;
        this.page = null;
    }

    DetailBuilder(ArchiveFolderPage page) {
        this.owner = null;
        this.page = page;
    }
}

package unnamed;

/**
 * An archive pane's own clipboard: paths of this machine's files, pasted by adding them to the
 * pane's archive.
 */
final class ArchiveClipboard extends ClipboardHolder {
    final ArchiveBrowser owner;

    ArchiveClipboard(ArchiveBrowser owner) {
        this.owner = owner;
    }
}

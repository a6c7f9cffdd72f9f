package unnamed;

/**
 * The local panes' clipboard: paths of this machine's files, pasted by copying.
 */
final class ClipboardStore extends ClipboardHolder {
}

package unnamed;

/**
 * The saved state of an archive pane read back for its restore constructor: the base state, then
 * the values ArchiveBrowser.saveState wrote (special flag, archive path, last-modified time).
 */
public final class ArchiveState extends ListState {
    private final StateWriter saved;

    public ArchiveState(ListState state) {
        super(state.path, state.isLeft, state.tabId, state.firstVisible, state.selectedIndex);
        parentStack.addAll(state.parentStack);
        backStack.addAll(state.backStack);
        checkedNames.addAll(state.checkedNames);
        extra = state.extra;
        saved = (StateWriter) state.extra;
    }

    public boolean isSpecial() {
        return (Boolean) saved.values.get(0);
    }

    public String getSourcePath() {
        return (String) saved.values.get(1);
    }

    public long getLastModified() {
        return (Long) saved.values.get(2);
    }
}

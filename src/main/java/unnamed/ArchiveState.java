package unnamed;

/**
 * The saved state of an archive pane read back for its restore constructor: the base state, then
 * the values its saveState wrote, each getter reading the next one in the order they were written.
 */
public final class ArchiveState extends ListState {
    private final StateWriter saved;
    private int next;

    public ArchiveState(ListState state) {
        super(state.path, state.isLeft, state.tabId, state.firstVisible, state.selectedIndex);
        parentStack.addAll(state.parentStack);
        backStack.addAll(state.backStack);
        checkedNames.addAll(state.checkedNames);
        extra = state.extra;
        saved = (StateWriter) state.extra;
    }

    public boolean isSpecial() {
        return (Boolean) saved.values.get(next++);
    }

    public String getSourcePath() {
        return (String) saved.values.get(next++);
    }

    public long getLastModified() {
        return (Long) saved.values.get(next++);
    }
}

package unnamed;

/**
 * Maps a ProgressListener status (from 1) to the case TaskCallback handles it in.
 */
final class StatusSwitchMap {
    static final int[] values = {
            ProgressListener.STATUS_SIGNING,
            ProgressListener.STATUS_COPYING,
            ProgressListener.STATUS_WRITING,
            ProgressListener.STATUS_DONE
    };

    private StatusSwitchMap() {
    }
}

package unnamed;

/**
 * Which gated features this account may use.
 */
public final class FeatureGate {

    private FeatureGate() {
    }

    /** Whether the hex editor may save its edits: only for a VIP account. */
    public static boolean isAllowed() {
        return AccountApi.isVip();
    }
}

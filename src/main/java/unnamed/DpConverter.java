package unnamed;

import bin.mt.mtza.App;

/**
 * Converts density-independent pixels to pixels of this screen.
 */
final class DpConverter {

    private DpConverter() {
    }

    static int dp(int dp) {
        return Math.round(dp * App.context.getResources().getDisplayMetrics().density);
    }
}

package unnamed;

import bin.mt.mtza.Main;

/**
 * Shows the account state in the main window: its toolbar's navigation icon follows the login.
 */
final class AccountIcon {

    private AccountIcon() {
    }

    static void refresh() {
        Main main = Main.instanceRef == null ? null : Main.instanceRef.get();
        if (main != null) {
            main.toolbarView.setNavigationIcon(ThemeManager.getNavigationIcon());
        }
    }
}

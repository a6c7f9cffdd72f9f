/*
 * Click handler that closes the settings activity by finishing it, for whatever view it is set on.
 */
package unnamed;

import android.view.View;

import bin.mt.mtza.ArscQuerySettings;

public final class SettingsCloseListener implements View.OnClickListener {

    private final ArscQuerySettings settingsActivity;

    public SettingsCloseListener(ArscQuerySettings settingsActivity) {
        this.settingsActivity = settingsActivity;
    }

    @Override
    public final void onClick(View view) {
        settingsActivity.finish();
    }
}

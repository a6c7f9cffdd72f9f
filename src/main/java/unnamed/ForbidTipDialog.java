/*
 * Shows a tip dialog until the user opts out. show() skips it when a boolean preference under the
 * "forbid_tip_"-prefixed key is set, and the neutral button's onClick stores that flag. A per-key
 * counter can hold back the opt-out button for the first few showings.
 */
package unnamed;

import android.content.DialogInterface;

import bin.mt.mtza.App;
import bin.mt.mtza.BaseActivity;
import bin.mt.mtza.R;

public final class ForbidTipDialog implements DialogInterface.OnClickListener {

    private final String forbidKey;
    private String savedKey = null;

    // notPromptOption 为 true 时总是提供不再提示的按钮，否则前几次显示时不提供
    private ForbidTipDialog(BaseActivity activity, String forbidKey, String message, boolean notPromptOption) {
        this.forbidKey = forbidKey;
        boolean hasForbidOption;
        if (notPromptOption) {
            hasForbidOption = true;
        } else {
            // The count lives under the prefixed key plus "_count". Starting from 0, showings with
            // counts 0 to 3 lack the button and raise the count; from the fifth showing on, the
            // count stays at 4 and the button is offered.
            byte num = App.preferences.getByte(forbidKey + "_count");
            if (num <= 3) {
                // 不允许不再提示
                hasForbidOption = false;
                App.preferences.edit().putByte(forbidKey + "_count", (byte) (num + 1)).commit();
            } else {
                hasForbidOption = true;
            }
        }
        DialogBuilder2 builder = new DialogBuilder2(activity)
                .setTitle(R.string.str020a)
                .setMessage(message)
                .setPositiveButton(R.string.str0063, null);
        if (hasForbidOption) {
            builder.setNeutralButton(R.string.str020b, this);
        }
        builder.show();
    }


    /**
     * The int-message form always uses counting mode.
     */
    public static void show(BaseActivity activity, String forbidKey, int messageId) {
        show(activity, forbidKey, activity.getString(messageId), false);
    }


    public static void show(BaseActivity activity, String forbidKey, String message, boolean notPromptOption) {
        String realForbidKey = "forbid_tip_" + forbidKey;
        if (!App.preferences.getBoolean(realForbidKey, false)) {
            new ForbidTipDialog(activity, realForbidKey, message, notPromptOption);
        }
    }


    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        if (savedKey != null) {
            App.preferences.edit().putString(forbidKey, savedKey).commit();
        } else {
            // This flag is what show() tests, so later calls with the same key show nothing.
            App.preferences.edit().putBoolean(forbidKey, true).commit();
        }
    }

}

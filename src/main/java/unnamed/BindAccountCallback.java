/*
 * Reacts to the login request started by BindAccountDialog.onClick. On 0 it records the account
 * and device, updates the toolbar subtitle, the icon and LoginSession, then closes the dialog. Any
 * other code restores the not-logged-in subtitle and either marks the username or password field
 * with an error or shows a toast.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import bin.mt.mtza.App;
import bin.mt.mtza.R;

import java.lang.reflect.Field;

final class BindAccountCallback implements ResultCallback {

    private final BindAccountDialog bindDialog;
    private final LoadingDialog loading;
    private final View button;

    BindAccountCallback(BindAccountDialog bindDialog, LoadingDialog loading, View button) {
        this.bindDialog = bindDialog;
        this.loading = loading;
        this.button = button;
    }

    @Override
    public final void onResult(int result) {
        BindAccountDialog bindDialog = this.bindDialog;
        LoadingDialog loading = this.loading;
        View button = this.button;
        loading.dismiss();
        // BindAccountDialog.onClick disables this button before calling login. Re-enabling it for
        // every result is what allows another attempt after a failure.
        button.setEnabled(true);
        if (result == 0) {
            // The saved device id is what BindAccountDialog.show later compares against the
            // current getDeviceId() to decide whether a restored session is still valid on this
            // device.
            App.preferences.edit().putString(BindAccountDialog.userNamePrefKey, AccountApi.getUsername()).putString(BindAccountDialog.machPrefKey, BindAccountDialog.getDeviceId()).apply();
            bindDialog.owner.activity.toolbarView.setSubtitle(AccountApi.getNickname());
            AccountIcon.refresh();
            bindDialog.dialog.dismiss();
            LoginSession.setUser(AccountApi.getUsername());
            // With a network, the toolbar view reached through reflection is shaken. Without one,
            // only a toast is shown; the login itself is already recorded above either way.
            if (AccountApi.hasNetwork()) {
                Toolbar toolbar = bindDialog.owner.activity.toolbarView;
                View view;
                try {
                    // The view to animate is kept in a private field of the toolbar
                    Field declaredField = Toolbar.class.getDeclaredField("oO");
                    declaredField.setAccessible(true);
                    view = (View) declaredField.get(toolbar);
                } catch (Exception exception) {
                    // If the field lookup fails, the error is logged and the method returns.
                    // Everything before it has already run, so only the animation is skipped.
                    ErrorLog.log(exception);
                    return;
                }
                // Swing the view back and forth with a shrinking angle
                ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation",
                        new float[]{0.0F, -55.0F, 0.0F, 55.0F, 0.0F, -45.0F, 0.0F, 45.0F, 0.0F, -35.0F, 0.0F, 35.0F,
                        0.0F}).setDuration(1000L);
                // The keyframes over 1000 ms swing around 0 with amplitudes 55, 45 and 35 degrees.
                // The decelerating interpolator makes the later, smaller swings play more slowly.
                animator.setInterpolator(new DecelerateInterpolator());
                animator.start();
            } else {
                bindDialog.activity.showToast(R.string.str02f9);
            }
        } else {
            bindDialog.owner.activity.toolbarView.setSubtitle(R.string.str0306);
            switch (result) {
                case 2011: {
                    // Code 2011 picks one of two username errors, depending on whether the typed
                    // text contains '@', that is, whether it looks like an email address.
                    if (bindDialog.usernameLayout.getEditText().getText().toString().indexOf('@') == -1) {
                        bindDialog.setFieldError(bindDialog.usernameLayout, R.string.str02fa);
                    } else {
                        bindDialog.setFieldError(bindDialog.usernameLayout, R.string.str02f5);
                    }
                    bindDialog.usernameLayout.getEditText().requestFocus();
                    bindDialog.usernameInvalid = true;
                    break;
                }
                case 2012: {
                    bindDialog.setFieldError(bindDialog.passwordLayout, R.string.str02f7);
                    bindDialog.passwordLayout.getEditText().requestFocus();
                    bindDialog.passwordInvalid = true;
                    break;
                }
                // -1 has its own toast, the same string that RegisterCallback and RenameCallback
                // show for -1.
                case -1: {
                    bindDialog.activity.showToast(R.string.str0075);
                    break;
                }
                default: {
                    bindDialog.activity.showToast(R.string.str02f6);
                }
            }
        }
    }
}

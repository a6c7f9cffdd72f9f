/*
 * Shows the login dialog and ties a saved account to the device it logged in on. show() restores a
 * saved session: if the device id stored at the last login differs from the current one, the
 * session is dropped and the login dialog opens; otherwise the cached nickname is shown and
 * AccountApi.refresh checks the session with the server. onClick validates input locally before
 * calling AccountApi.login, or switches to the register or verify dialog. BindAccountCallback
 * saves the two preference keys defined here after a successful login.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.support.design.widget.TextInputLayout;
import android.view.View;

import bin.mt.mtza.App;
import bin.mt.mtza.BaseActivity;
import bin.mt.mtza.R;

public final class BindAccountDialog implements View.OnClickListener {

    static String machPrefKey = new String(new char[]{'u', 's', 'e', 'r', '_', 'm', 'a', 'c', 'h', '2'});
    BaseActivity activity;
    final DialogHost owner;
    AlertDialogWrapper dialog;
    boolean usernameInvalid = false;
    boolean passwordInvalid = false;
    static String userNamePrefKey = new String(new char[]{'u', 's', 'e', 'r', '_', 'n', 'a', 'm', 'e'});
    TextInputLayout usernameLayout;
    TextInputLayout passwordLayout;

    public BindAccountDialog(DialogHost owner, BaseActivity activity) {
        // Pre-fills the username with the last saved one, which may be null, and leaves the
        // password empty.
        this(owner, activity, App.preferences.getString(userNamePrefKey, (String) null), null);
    }

    BindAccountDialog(DialogHost owner, BaseActivity activity, String username, String password) {
        this.activity = activity;
        this.owner = owner;
        View view = activity.inflate(R.layout.layout007b);
        this.usernameLayout = (TextInputLayout) view.findViewById(R.id.id017f);
        this.usernameLayout.getEditText().setText(username);
        this.passwordLayout = (TextInputLayout) view.findViewById(R.id.id0180);
        if (password != null) {
            this.passwordLayout.getEditText().setText(password);
        }
        this.usernameLayout.getEditText().addTextChangedListener(new LoginUsernameWatcher(this));
        this.passwordLayout.getEditText().addTextChangedListener(new PasswordFieldWatcher(this));
        // When a username is already filled in, focus starts on the password field instead.
        if (this.usernameLayout.getEditText().length() > 0) {
            this.passwordLayout.requestFocus();
        }
        View registerButton = view.findViewById(R.id.id0185);
        AppConfig.applyRippleBackground(registerButton);
        registerButton.setOnClickListener(this);
        View verifyButton = view.findViewById(R.id.id018a);
        AppConfig.applyRippleBackground(verifyButton);
        verifyButton.setOnClickListener(this);
        view.findViewById(R.id.id0026).setOnClickListener(this);
        this.dialog = new DialogBuilder2(activity).setView(view).show();
        new DelayedFocusHandler(this).sendEmptyMessageDelayed(0, 200);
    }

    /**
     * Concatenates several android.os.Build fields with a fixed suffix, hashes the result with
     * HashUtils.digestHex, and keeps the first 16 characters in upper case. The same device gives
     * the same id on every call, while a change to any of these fields, such as a new system
     * build, gives a different one.
     */
    public static String getDeviceId() {
        String info = Build.BOARD +
                Build.BRAND +
                Build.CPU_ABI +
                Build.DEVICE +
                Build.DISPLAY +
                Build.TAGS +
                Build.ID +
                Build.BOOTLOADER +
                "vdsivmeo";
        return HashUtils.digestHex(info.getBytes()).substring(0, 16).toUpperCase();
    }

    public static void show(DialogHost owner, BaseActivity activity) {
        // A session is restored only when a non-empty username is saved and
        // AccountApi.restoreSession succeeds. Otherwise the method only sets the not-logged-in
        // subtitle.
        AccountApi.setUsername(App.preferences.getString(userNamePrefKey, (String) null));
        if (AccountApi.getUsername() != null && AccountApi.getUsername().length() > 0 && AccountApi.restoreSession(App.context)) {
            String machId = getDeviceId();
            // If no device id was stored, the comparison also fails, so such a session is dropped
            // as if it came from another device.
            if (!App.preferences.getString(machPrefKey, "").equals(machId)) {
                AccountApi.clearToken();
                AccountApi.saveSession(App.context);
                AccountApi.logout();
                SessionTracker.reset();
                owner.activity.toolbarView.setSubtitle(R.string.str0306);
                new BindAccountDialog(owner, activity);
                activity.showToast(R.string.str02f8);
                AccountIcon.refresh();
                return;
            }
            // The subtitle shows the cached nickname right away. The refresh callback then handles
            // the server reply: -1 changes nothing, 0 updates the nickname, and any other code
            // logs out and reopens the login dialog with the username and an empty password.
            owner.activity.toolbarView.setSubtitle(AccountApi.getNickname());
            AccountApi.markLoggedIn();
            AccountApi.refresh(activity, reason -> {
                if (reason != -1) {
                    if (reason == 0) {
                        owner.activity.toolbarView.setSubtitle(AccountApi.getNickname());
                        return;
                    }
                    AccountApi.logout();
                    SessionTracker.reset();
                    owner.activity.toolbarView.setSubtitle(R.string.str0306);
                    new BindAccountDialog(owner, activity, AccountApi.getUsername(), "");
                    activity.showToast(R.string.str02f8);
                    AccountIcon.refresh();
                }
            });
            return;
        }
        owner.activity.toolbarView.setSubtitle(R.string.str0306);
    }

    /**
     * Returns true at once if already logged in. Otherwise it tries the same restore as show(),
     * but without the device id check or a server refresh, and marks the session logged in on
     * success.
     */
    public static boolean isBound(Context context) {
        if (AccountApi.isLoggedIn()) {
            return true;
        }
        AccountApi.setUsername(App.preferences.getString(userNamePrefKey, (String) null));
        if (AccountApi.getUsername() == null || AccountApi.getUsername().length() <= 0 || !AccountApi.restoreSession(context)) {
            return false;
        }
        AccountApi.markLoggedIn();
        return true;
    }

    @SuppressLint({"RestrictedApi"})
    final void setFieldError(TextInputLayout layout, int errorId) {
        // An errorId of -1 clears the error and resets the edit text's background tint. Any other
        // value is a string resource shown as the field's error.
        if (errorId == -1) {
            layout.setError(null);
            layout.setErrorEnabled(false);
            layout.getEditText().getBackground().setColorFilter(ThemeManager.createTintFilter(ThemeManager.colorHunk));
            return;
        }
        layout.setError(this.activity.getString(errorId));
        layout.setErrorEnabled(true);
    }

    @Override
    public final void onClick(View v) {
        // The view with id0026 starts the login. Checks run in order and stop at the first
        // failure, which focuses that field: username at least 4 characters, password at least 7,
        // a valid username or email, then allowed password characters.
        if (v.getId() == R.id.id0026) {
            if (usernameLayout.getEditText().length() < 4) {
                setFieldError(this.usernameLayout, R.string.str032c);
                this.usernameLayout.getEditText().requestFocus();
                this.usernameInvalid = true;
            } else if (this.passwordLayout.getEditText().length() < 7) {
                setFieldError(this.passwordLayout, R.string.str030c);
                this.passwordLayout.getEditText().requestFocus();
                this.passwordInvalid = true;
            } else {
                AccountApi.setUsername(this.usernameLayout.getEditText().getText().toString());
                if (AccountApi.hasValidUsername() || AccountApi.isValidEmail(AccountApi.getUsername())) {
                    String passwordText = this.passwordLayout.getEditText().getText().toString();
                    if (AccountApi.isAllowedChars(passwordText)) {
                        // Only the hashed password is passed to AccountApi.login. The button stays
                        // disabled until BindAccountCallback re-enables it, which blocks a second
                        // request while one is pending.
                        passwordText = CryptoHelper.hashPassword(passwordText);
                        v.setEnabled(false);
                        AccountApi.login(this.activity, passwordText, new BindAccountCallback(this, new LoadingDialog(this.activity, R.string.str02f2).show(), v));
                    } else {
                        setFieldError(this.passwordLayout, R.string.str030b);
                        this.passwordLayout.getEditText().requestFocus();
                        this.passwordInvalid = true;
                    }
                } else {
                    setFieldError(this.usernameLayout, R.string.str032a);
                    this.usernameLayout.getEditText().requestFocus();
                    this.usernameInvalid = true;
                }
            }
        } else if (v.getId() == R.id.id0185) {
            new RegisterForm(this.owner, this.activity);
            this.dialog.dismiss();
        } else {
            new VerifyDialog(this.owner, this.activity);
            this.dialog.dismiss();
        }
    }
}

package unnamed;

import android.view.View;
import android.widget.Toast;

import bin.mt.mtza.Main;
import bin.mt.mtza.R;

/**
 * The main window's controller that panes, dialogs and tasks report to: it builds their dialogs
 * on Main and shows their toasts, messages and errors there.
 */
public class DialogHost {

    public final Main activity;
    /** The in-app billing client of the account panel. */
    public final AppSettings settings;

    /** The panes kept behind the ones shown. */
    public final TabManager tabs;

    public DialogHost(Main activity) {
        tabs = new TabManager(activity);
        this.activity = activity;
        this.settings = new AppSettings(activity);
    }

    public String getString(int id, Object... args) {
        return activity.getString(id, args);
    }

    public View inflate(int layoutId) {
        return activity.inflate(layoutId);
    }

    public DialogBuilder2 newDialog() {
        return new DialogBuilder2(activity);
    }

    public LoadingDialog newLoadingDialog(int messageId) {
        return new LoadingDialog(activity, messageId);
    }

    public void showToast(int messageId) {
        Toast.makeText(activity, messageId, Toast.LENGTH_SHORT).show();
    }

    public void showMessage(int messageId) {
        newDialog().setMessage(messageId).setPositiveButton(R.string.str0063, null).show();
    }

    public void showError(String message) {
        newDialog().setMessage(message).setPositiveButton(R.string.str0063, null).show();
    }

    public void showError(Throwable e) {
        ErrorLog.log(e);
        showError(String.valueOf(e.getMessage() != null ? e.getMessage() : e));
    }

    public void showMessage(String message) {
        newDialog().setMessage(message).setPositiveButton(R.string.str0063, null).show();
    }

    public void showError(int messageId) {
        showError(getString(messageId));
    }

    /** Hands each event to both panes. */
    public void postEvents(FileEvent[] events) {
        for (FileEvent event : events) {
            if (activity.leftList != null) {
                activity.leftList.handleEvent(event);
            }
            if (activity.rightList != null) {
                activity.rightList.handleEvent(event);
            }
        }
    }
}

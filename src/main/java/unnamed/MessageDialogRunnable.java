/*
 * As a Runnable, shows a message dialog with one positive button for an activity. The message text
 * becomes long-clickable to copy it, and the activity can optionally finish when the dialog
 * closes.
 */
package unnamed;

import android.view.View;
import android.view.Window;

import bin.mt.mtza.BaseActivity;
import bin.mt.mtza.R;

public final class MessageDialogRunnable implements Runnable {

    private final BaseActivity activity;
    private final String title;
    private final String message;
    private final boolean cancelable;

    public MessageDialogRunnable(BaseActivity activity, String title, String message, boolean cancelable) {
        this.activity = activity;
        this.title = title;
        this.message = message;
        this.cancelable = cancelable;
    }

    @Override
    public final void run() {
        BaseActivity ctx = activity;
        // Shows nothing once the activity is finishing.
        if (ctx.isFinishing()) {
            return;
        }
        AlertDialogWrapper dialog = new DialogBuilder2(ctx).setTitle(title)
                .setMessage(message).setPositiveButton(R.string.str0063, null).show();
        // When cancelable is true, closing the dialog in any way also finishes the activity.
        if (cancelable) {
            dialog.setOnDismissListener(new ActivityFinishOnDismissListener(ctx));
        }

        Window window = dialog.getWindow();
        // getWindow can return null. Otherwise the message view gets the pressed/focused
        // background and a long-click handler that copies its text.
        if (window != null) {
            View message = window.findViewById(android.R.id.message);
            AppConfig.setRippleBackground(message);
            message.setOnLongClickListener(new CopyTextLongClickListener(ctx));
        }
    }

}

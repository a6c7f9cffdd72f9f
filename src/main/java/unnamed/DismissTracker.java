package unnamed;

/**
 * A queued task that closes a purchase dialog once the account server reports the payment.
 */
final class DismissTracker implements Runnable {

    private final AlertDialogWrapper dialog;

    DismissTracker(AlertDialogWrapper dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.dismiss();
    }
}

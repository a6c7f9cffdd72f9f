package unnamed;

import bin.mt.mtza.BaseActivity;
import bin.mt.mtza.R;

/**
 * Pays a VIP plan with Alipay: asks the account server for an order (pay mode 0) and pays it in
 * the payment app; after a payment the account is polled until the server reports it.
 */
class ActivityTask extends BackgroundTask {

    private final BaseActivity activity;
    final int code;
    boolean paid;

    ActivityTask(BaseActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    protected void doInBackground() throws Exception {
        paid = BillingService.pay(activity, UiTaskQueue.requestString(code, 0));
    }

    @Override
    protected void onPreExecute() {
        showProgress(activity);
    }

    @Override
    protected void onError(Exception e) {
        activity.showError(e.getMessage());
    }

    @Override
    protected void onPostExecute() {
        if (paid) {
            UiTaskQueue.pollAndRun(activity);
        } else {
            activity.showToast(R.string.payment_not_completed);
        }
    }
}

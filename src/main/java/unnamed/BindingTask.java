package unnamed;

import bin.mt.mtza.BaseActivity;
import bin.mt.mtza.R;

/**
 * Pays a VIP plan with WeChat: asks the account server for an order (pay mode 1) and hands it to
 * the payment app; the account is then polled until the server reports the payment.
 */
final class BindingTask extends BackgroundTask {

    private final BaseActivity activity;
    private final int code;
    private final AuthResult api;
    private String order;

    BindingTask(BaseActivity activity, int code, AuthResult api) {
        this.activity = activity;
        this.code = code;
        this.api = api;
    }

    @Override
    protected void doInBackground() throws Exception {
        order = UiTaskQueue.requestString(code, 1);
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
        if (api.sendPay(order)) {
            UiTaskQueue.pollAndRun(activity);
        } else {
            activity.showToast(R.string.account_unpaid);
        }
    }

    @Override
    protected void onCancel() {
        dismissProgress();
    }
}

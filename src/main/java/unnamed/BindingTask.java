package unnamed;

import bin.mt.mtza.BaseActivity;

/**
 * Pays a VIP plan with WeChat: asks the account server for an order (pay mode 1) and hands it to
 * the payment app; the account is then polled until the server reports the payment.
 */
final class BindingTask extends ActivityTask {

    private final AuthResult api;
    private String order;

    BindingTask(BaseActivity activity, int code, AuthResult api) {
        super(activity, code);
        this.api = api;
    }

    @Override
    protected void doInBackground() throws Exception {
        order = UiTaskQueue.requestString(code, 1);
    }

    @Override
    protected void onPostExecute() {
        paid = api.sendPay(order);
        super.onPostExecute();
    }
}

package unnamed;

import bin.mt.mtza.Main;

/**
 * Reports a paid in-app purchase to the account server, which extends the membership; the
 * account is then polled for the new state.
 */
final class RemoteCall extends BackgroundTask {

    private final Main main;
    private final String purchaseToken;
    private final AppSettings settings;
    private int result;

    RemoteCall(Main main, String purchaseToken, AppSettings settings) {
        this.main = main;
        this.purchaseToken = purchaseToken;
        this.settings = settings;
    }

    @Override
    protected void doInBackground() throws Exception {
        result = AccountApi.reportPurchase(purchaseToken);
    }

    @Override
    protected void onPreExecute() {
        showProgress(main);
    }

    @Override
    protected void onError(Exception e) {
        main.showError(e.getMessage());
    }

    @Override
    protected void onPostExecute() {
        if (result == 0) {
            UiTaskQueue.pollTasks(main);
        } else {
            main.showError(settings.context.getString(bin.mt.mtza.R.string.purchase_refused, result));
        }
    }
}

package unnamed;

import bin.mt.mtza.BaseActivity;

import java.util.List;

/**
 * Loads the billing service's products on a worker thread and hands them to the callback on the
 * UI thread.
 */
final class ProductLoadTask {

    private final AppSettings settings;
    private final BaseActivity activity;
    private final AsyncCallback<List<ProductInfo>> callback;

    ProductLoadTask(AppSettings settings, BaseActivity activity, AsyncCallback<List<ProductInfo>> callback) {
        this.settings = settings;
        this.activity = activity;
        this.callback = callback;
    }

    void start() {
        new Thread(() -> {
            try {
                List<ProductInfo> products = BillingService.products(settings.context);
                activity.runOnUiThread(() -> callback.onSuccess(products));
            } catch (Exception e) {
                activity.runOnUiThread(() -> callback.onError(e));
            }
        }).start();
    }
}

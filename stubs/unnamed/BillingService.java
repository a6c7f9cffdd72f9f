package unnamed;

import android.app.Activity;
import android.content.Context;

import java.util.Arrays;
import java.util.List;

/**
 * STAND-IN for the payment services (the in-app billing service and the Alipay payment app),
 * which are not rebuilt. It is always reachable, offers two products, and every payment ends
 * unpaid; only a test's own call to setPaid makes the next payments succeed.
 */
public final class BillingService {

    private static boolean paid;

    private BillingService() {
    }

    /** For tests only: whether the following payments succeed. */
    public static void setPaid(boolean value) {
        paid = value;
    }

    static boolean connect(Context context) {
        return true;
    }

    static List<ProductInfo> products(Context context) {
        return Arrays.asList(
                new ProductInfo("vip_month", "VIP, 1 month", "One month of VIP", "Renews nothing by itself"),
                new ProductInfo("vip_year", "VIP, 1 year", "One year of VIP", "Renews nothing by itself"));
    }

    /** Buys a product; the purchase token, or null when the payment was not made. */
    static String purchase(Activity activity, String productId) {
        return paid ? "purchase-" + productId : null;
    }

    /** Pays an order of the account server; true when paid. */
    static boolean pay(Activity activity, String order) {
        return paid;
    }
}

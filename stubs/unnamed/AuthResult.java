package unnamed;

/**
 * STAND-IN for the WeChat payment app's API handle: the app is not installed, its API level is 0
 * and no payment request can be sent.
 */
final class AuthResult {

    /** Whether the payment app is installed. */
    boolean isSuccess() {
        return false;
    }

    /** The API level of the installed payment app. */
    int getCode() {
        return 0;
    }

    /** Registers the app id with the payment app. */
    void setToken(String appId) {
    }

    /** Sends an order to the payment app; true when it was taken. */
    boolean sendPay(String order) {
        return false;
    }
}

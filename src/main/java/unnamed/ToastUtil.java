package unnamed;

import android.content.Context;
import android.widget.Toast;

/**
 * Makes a toast of a string resource.
 */
public final class ToastUtil {

    private ToastUtil() {
    }

    public static Toast make(Context context, int resId, int duration) {
        return Toast.makeText(context, resId, duration);
    }
}

package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs tasks on the main thread a moment later, one per key: putting a task under a key that is
 * still waiting replaces the waiting one.
 */
public final class TaskScheduler extends Handler {

    private static final long DELAY = 1000;

    public TaskScheduler() {
        super(Looper.getMainLooper());
    }

    public void put(int key, Runnable task) {
        removeMessages(key);
        Message message = Message.obtain(this, task);
        message.what = key;
        sendMessageDelayed(message, DELAY);
    }
}

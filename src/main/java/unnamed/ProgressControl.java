package unnamed;

import android.os.Handler;

import java.util.function.Supplier;

/**
 * Samples a transfer's done bytes once a second while running is set, and posts the difference
 * as the speed (FileTransfer.MSG_UPDATE_SPEED, bytes per second in arg1) to its handler.
 */
final class ProgressControl extends TaskControl {
    private final Handler handler;
    private final Supplier<TransferStats> stats;

    ProgressControl(FileTransfer transfer) {
        this(transfer.handler, () -> transfer.stats);
    }

    ProgressControl(Handler handler, Supplier<TransferStats> stats) {
        this.handler = handler;
        this.stats = stats;
    }

    @Override
    final void begin() {
        running = true;
        new Thread() {
            @Override
            public void run() {
                long last = 0L;
                while (running) {
                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                        return;
                    }
                    TransferStats current = stats.get();
                    if (current == null || !running) continue;
                    long done = current.doneSize;
                    handler.sendMessage(handler.obtainMessage(
                            FileTransfer.MSG_UPDATE_SPEED, (int) Math.max(0L, done - last), 0));
                    last = done;
                }
            }
        }.start();
    }
}

package unnamed;

/**
 * Samples a download's done bytes once a second while running is set, and posts the difference
 * as the speed (FileTransfer.MSG_UPDATE_SPEED, bytes per second in arg1).
 */
final class ProgressControl extends TaskControl {
    private final FileTransfer transfer;

    ProgressControl(FileTransfer transfer) {
        this.transfer = transfer;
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
                    TransferStats stats = transfer.stats;
                    if (stats == null || !running) continue;
                    long done = stats.doneSize;
                    transfer.handler.sendMessage(transfer.handler.obtainMessage(
                            FileTransfer.MSG_UPDATE_SPEED, (int) Math.max(0L, done - last), 0));
                    last = done;
                }
            }
        }.start();
    }
}

/*
 * Tests a set of FTP settings in the background. It connects to the server and port, logs in,
 * changes into the path, and then disconnects if the client is still connected. Connect and login
 * failures are rethrown with a localized prefix and the original message, so the error shown in
 * onError names the stage that failed. Errors from changeDirectory pass through unwrapped. Success
 * shows a message from onPostExecute.
 */
package unnamed;

import bin.mt.mtza.R;

final class ImportSettingsTask extends BackgroundTask {
    final DialogHost host;
    final String server;
    final String port;
    final String user;
    final String password;
    final String path;

    ImportSettingsTask(DialogHost host, String server, String port, String user, String password, String path) {
        this.host = host;
        this.server = server;
        this.port = port;
        this.user = user;
        this.password = password;
        this.path = path;
    }

    @Override
    protected final void doInBackground() {
        try {
            FtpClient client = new FtpClient();
            try {
                // A port that is not a number makes parseInt throw inside this try, so it is
                // reported as a connect failure.
                client.connect(server, Integer.parseInt(port));
            } catch (Exception e) {
                throw new Exception(host.getString(R.string.str0075) + ": " + e.getMessage(), e);
            }
            try {
                try {
                    client.login(user, password);
                } catch (Exception e) {
                    throw new Exception(host.getString(R.string.str02f6) + ": " + e.getMessage(), e);
                }
                client.changeDirectory(path);
            } finally {
                if (client.isConnected()) {
                    client.disconnect(true);
                }
            }
        } catch (Throwable t) {
            // Checked exceptions are rethrown unchanged, even though doInBackground declares none.
            throw sneakyThrow(t);
        }
    }

    @Override
    protected final void onPreExecute() {
        showToast(host.activity, R.string.str0076);
    }

    @Override
    protected final void onError(Exception e) {
        ErrorLog.log(e);
        host.showError(e);
    }

    @Override
    protected final void onPostExecute() {
        host.showMessage(R.string.str0107);
    }

    @Override
    protected final void onCancel() {
        cancelTask();
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original throwable is thrown at runtime. The
        // RuntimeException return type lets callers write "throw".
        throw (T) thrown;
    }
}

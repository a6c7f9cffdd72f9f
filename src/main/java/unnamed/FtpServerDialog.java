/*
 * Builds the FTP server dialog in code and turns its text fields into an FtpConfig. Connect parses
 * the port and constructs the FtpFileList inside a BackgroundTask, showing progress before it
 * starts, then asks the activity to open the new list over pane. Test instead passes the raw field
 * texts to ImportSettingsTask.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;

import bin.mt.mtza.R;

/**
 * The FTP server dialog of Main's options menu: host, port, user, password and remote path. Test
 * checks them (ImportSettingsTask); Connect opens a session off the UI thread and shows it in place
 * of pane.
 */
public final class FtpServerDialog {

    /**
     * fields is indexed in the order of hints: 0 host, 1 port, 2 user, 3 password, 4 remote path;
     * the listeners below read the fields by these indexes when clicked.
     */
    public static void show(final DialogHost host, final BaseFileList pane) {
        LinearLayout form = new LinearLayout(host.activity);
        form.setOrientation(LinearLayout.VERTICAL);
        final EditText[] fields = new EditText[5];
        int[] hints = {R.string.host, R.string.port, R.string.username, R.string.password, R.string.remote_path};
        for (int i = 0; i < fields.length; i++) {
            fields[i] = new EditText(host.activity);
            fields[i].setHint(hints[i]);
            form.addView(fields[i]);
        }
        // Prefilled so an untouched form connects on port 21 starting at "/".
        fields[1].setText("21");
        fields[4].setText("/");
        AlertDialogWrapper dialog = host.newDialog().setTitle(R.string.ftp_server).setView(form)
                .setPositiveButton(R.string.connect, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Only four settings are copied; name, charset, passive and multiSelect
                        // keep FtpConfig's defaults (no name, UTF-8, passive on, off).
                        final FtpConfig config = new FtpConfig();
                        config.host = fields[0].getText().toString();
                        config.user = fields[2].getText().toString();
                        config.password = fields[3].getText().toString();
                        config.rootDir = fields[4].getText().toString();
                        // The port stays text here and is parsed in doInBackground, so input such
                        // as "abc" throws NumberFormatException there rather than in this click
                        // handler.
                        final String port = fields[1].getText().toString();
                        new BackgroundTask() {
                            FtpFileList list;

                            @Override
                            protected void doInBackground() throws Exception {
                                config.port = Integer.parseInt(port);
                                // Constructing the list is the background work; it gets pane's
                                // ListView, its side and pane itself.
                                list = new FtpFileList(host, config, pane.listView, pane.isLeft, pane);
                            }

                            @Override
                            protected void onPreExecute() {
                                showProgress(host.activity);
                            }

                            @Override
                            protected void onError(Exception e) {
                                host.showError(e);
                            }

                            @Override
                            protected void onPostExecute() {
                                host.activity.openPane(list, pane);
                            }

                            @Override
                            protected void onCancel() {
                                dismissProgress();
                            }
                        }.execute();
                    }
                })
                .setNeutralButton(R.string.test, null)
                .setNegativeButton(R.string.str0052, null).show();
        // Test leaves the dialog open.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(v -> new ImportSettingsTask(host,
                fields[0].getText().toString(), fields[1].getText().toString(), fields[2].getText().toString(),
                fields[3].getText().toString(), fields[4].getText().toString()).execute());
    }
}

package unnamed;

import android.view.View;

import bin.mt.mtza.R;

import java.io.File;

/**
 * The APK action of a ZIP pane showing an .apk: offers to sign the archive; "Sign" closes this
 * dialog and starts the signing job, which reloads the pane's folder when done; "Install" opens
 * the install dialog (ApkInstaller).
 */
final class ApkActionDialog extends DialogWrapper implements View.OnClickListener {

    final ArchiveBrowser browser;

    ApkActionDialog(ArchiveBrowser browser, DialogHost host) {
        this.browser = browser;
        dialog = host.newDialog().setTitle(new File(browser.sourcePath).getName())
                .setPositiveButton(R.string.str0048, null)
                .setNeutralButton(R.string.install, (d, which) -> new ApkInstaller(host).install(new File(browser.sourcePath)))
                .setNegativeButton(R.string.str0052, null).create();
        positiveClickListener = this;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        new SignTask(browser, new File(browser.sourcePath)).start();
    }
}

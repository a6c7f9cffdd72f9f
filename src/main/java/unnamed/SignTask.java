package unnamed;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Spinner;

import bin.mt.mtza.R;

import java.io.File;

/**
 * Signs an APK of a pane: asks for the key (KeyManager's list; an encrypted key asks for its
 * password), then writes NAME_sign.apk beside it on a worker thread with a v1 signature, showing
 * TaskCallback's stages and progress, and marks the new file in the pane.
 */
final class SignTask implements Handler.Callback, DialogInterface.OnClickListener, Runnable {
    final BaseFileList fileList;
    final File apkFile;
    final File outputFile;
    /** 0: stage text (obj), 1: percent (arg1), 2: done, 3: failed (obj). */
    final Handler handler = new Handler(Looper.getMainLooper(), this);
    private Spinner spinner;
    private SigningKey key;
    private TaskProgressDialog progressDialog;

    SignTask(BaseFileList fileList, File apkFile) {
        this.fileList = fileList;
        this.apkFile = apkFile;
        outputFile = new File(apkFile.getParentFile(), FileNameUtils.removeExtension(apkFile.getName()) + "_sign.apk");
    }

    /** Shows the key picker. */
    void start() {
        spinner = new Spinner(fileList.host.activity);
        KeyManager.loadKeys(spinner);
        fileList.host.newDialog().setTitle(R.string.str0048).setView(spinner)
                .setPositiveButton(R.string.str01ca, this)
                .setNegativeButton(R.string.str0052, null).show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        key = KeyManager.selectKey(spinner);
        if (key.isEncrypted()) {
            KeyManager.verifyKey(key, fileList.host.activity, this);
        } else {
            run();
        }
    }

    /** Signs with the chosen (and unlocked) key. */
    @Override
    public void run() {
        progressDialog = new TaskProgressDialog(fileList.host.activity).setTitle(R.string.str0048).setMessage(apkFile.getName()).show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ApkSigner.sign(key, apkFile, outputFile, new TaskCallback(SignTask.this));
                } catch (Exception e) {
                    ErrorLog.log(e);
                    handler.sendMessage(handler.obtainMessage(3, e));
                }
            }
        }, "SignTask").start();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                progressDialog.setMessage((String) msg.obj);
                break;
            case 1:
                progressDialog.setProgress(msg.arg1);
                break;
            case 2:
                progressDialog.dialog.dismiss();
                fileList.selection.add(outputFile.getName());
                fileList.navigateTo(true, null, false);
                break;
            case 3:
                progressDialog.dialog.dismiss();
                FileUtils.delete(outputFile);
                fileList.host.showError((Exception) msg.obj);
                break;
        }
        return true;
    }
}

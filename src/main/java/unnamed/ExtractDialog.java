/*
 * Asks the user to confirm, then opens a progress dialog and starts a ZipRepackThread on the
 * archive. That worker thread sets processed, total and currentName, then posts this object to the
 * UI thread, whose run method shows them.
 */
package unnamed;

import android.content.DialogInterface;

import bin.mt.mtza.R;

import java.io.File;

public final class ExtractDialog implements DialogInterface.OnClickListener, Runnable
{
	final BaseFileList owner;
	File file;
	TaskProgressDialog progressDialog;
	String currentName;
	int processed = 0;
	int total = 0;

	private ExtractDialog(File file, BaseFileList owner)
	{
		this.owner = owner;
		this.file = file;
		owner.host.newDialog().setTitle(R.string.str002e).setMessage(R.string.str002f).setPositiveButton(R.string.str01ca, this).setNegativeButton(R.string.str0052, null).show();
	}

	public static void show(File file, BaseFileList owner)
	{
		new ExtractDialog(file, owner);
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		progressDialog = new TaskProgressDialog(owner.host.activity).setTitle(R.string.str0205).showMessage(R.string.str0202).show();
		new ZipRepackThread(this).start();
	}

	// Posted to the UI thread for each processed entry
	@Override
	public final void run()
	{
		// The worker sets total before its first post, so total is at least 1 here; 3 of 12 shows
		// 25.
		progressDialog.setProgress(processed * 100 / total).setMessage(currentName);
	}
}

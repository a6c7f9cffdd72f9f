/*
 * On a background thread, loads the file behind the mode's intent data URI into a
 * TranslationLoader and stores the URI and the loader on the mode, then fills the mode's list with
 * a TranslationAdapter. Failures are logged and passed to showError.
 */
package unnamed;

import bin.mt.apk.ArscTranslationMode;
import bin.mt.mtza.R;

import java.io.IOException;

public final class ResultLoadTask extends BackgroundTask
{
	final ArscTranslationMode mode;

	public ResultLoadTask(ArscTranslationMode mode)
	{
		this.mode = mode;
	}

	@Override
	protected final void doInBackground() throws IOException
	{
		// The URI is stored first because the next line reads it back through getUri.
		ArscTranslationMode.setUri(mode, mode.getIntent().getData());
		ArscTranslationMode.setLoader(mode, new TranslationLoader(SafFileAccess.openInputStream(ArscTranslationMode.getUri(mode))));
	}

	@Override
	protected final void onPreExecute()
	{
		showProgress(mode, R.string.str00da);
	}

	@Override
	protected final void onError(Exception result)
	{
		ErrorLog.log(result);
		mode.showError(result, true);
	}

	@Override
	protected final void onPostExecute()
	{
		ArscTranslationMode.getListView(mode).setAdapter(new TranslationAdapter(mode, (byte) 0));
		ArscTranslationMode.getListView(mode).setOnItemClickListener(mode);
	}

	@Override
	protected final void onCancel()
	{
		dismissProgress();
	}
}

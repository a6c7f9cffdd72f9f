/*
 * On a background thread, rebuilds the resource data held by the mode's TranslationLoader and
 * writes it back to the mode's URI. When the checkbox is checked, the translated items are stored
 * as paired tables in types a and b of the translation-data package, and the package is removed if
 * no group has a translated item; when it is unchecked, the package is removed. Afterwards the
 * mode either finishes or is told the save succeeded.
 */
package unnamed;

import bin.mt.apk.ArscTranslationMode;
import bin.mt.mtza.R;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

public final class SaveTranslationTask extends BackgroundTask
{
	final ArscTranslationMode mode;
	final boolean exitAfterSave;

	public SaveTranslationTask(ArscTranslationMode mode, boolean exitAfterSave)
	{
		this.mode = mode;
		this.exitAfterSave = exitAfterSave;
	}

	@Override
	protected final void doInBackground() throws IOException
	{
		ChunkBuffer val = new ChunkBuffer();
		TranslationLoader dl = ArscTranslationMode.getLoader(mode);
		boolean flag = ArscTranslationMode.getCheckBox(mode).isChecked();
		if (flag) {
			boolean empty = true;
			ResourcePackage pkg = dl.loadTranslationData();
			// Type "a" receives the translated texts, type "b" the originals, index by index
			ResourceType a = null;
			ResourceType b = null;

			for (Iterator iterator = pkg.getTypes().iterator(); iterator.hasNext();) {
				ResourceType type = (ResourceType)iterator.next();
				if (type.getName().equals("a")) {
					a = type;
				}
				else if (type.getName().equals("b")) {
					b = type;
				}
			}

			if (a == null) {
				a = pkg.addType("a");
			}
			// Clearing both types makes each save replace the earlier tables instead of adding to
			// them.
			a.tables.clear();

			if (b == null) {
				b = pkg.addType("b");
			}
			b.tables.clear();

			for (Object object : dl.entries.values()) {
				ConfigGroup olg = (ConfigGroup)object;
				if (TranslationLoader.applyTranslations(olg, a, b)) {
					empty = false;
				}
			}
			if (empty) {
				dl.reader.removePackage("bin.mt.mtza.TranslationData");
			}
		}
		else {
			dl.reader.removePackage("bin.mt.mtza.TranslationData");
		}

		dl.reader.refresh();
		// Serializing into memory first means a failure here throws before the target URI is
		// opened for writing.
		dl.reader.writeTo(val);

		OutputStream out = null;

		try {
			FileUtils.prepareWrite(ArscTranslationMode.getUri(mode));
			out = SafFileAccess.openOutputStreamForUri(ArscTranslationMode.getUri(mode));
			val.writeTo(out);
			out.flush();
		}
		finally {
			// Runs on failure too; out is still null if opening the stream threw.
			IoUtil.closeQuietly(out);
		}
	}

	@Override
	protected final void onPreExecute()
	{
		showProgress(mode, R.string.str025b);
	}

	@Override
	protected final void onError(Exception result)
	{
		ErrorLog.log(result);
		mode.showError(result, false);
	}

	@Override
	protected final void onPostExecute()
	{
		if (exitAfterSave) {
			mode.finish();
		}
		else {
			ArscTranslationMode.onSaved(mode);
			mode.showToast(R.string.str02a9);
		}
	}

	@Override
	protected final void onCancel()
	{
		dismissProgress();
	}
}

package unnamed;

import android.net.Uri;

import bin.mt.mtza.App;
import bin.mt.mtza.Main;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;

/**
 * Writes the archive into a temporary file or document beside it, then swaps that file in for the
 * original. Goes through SAF when the path maps to a document URI.
 */
final class ZipRepackThread extends Thread
{
	final ExtractDialog owner;

	ZipRepackThread(ExtractDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public final void run()
	{
		Uri uri = SafFileAccess.getUriForPath(owner.file.getPath());
		File tmpFile = null;
		Uri dstUri = null;
		ZipReader zipIn = null;
		ZipWriter zipOut = null;

		if (uri != null) {
			dstUri = SafDocumentFile.createTempDocument(App.context, Uri.parse(SafDocumentFile.getParentUri(uri)));
		}
		else {
			tmpFile = TempFileFactory.create(owner.file.getParentFile());
		}

		try {
			if (uri != null) {
				zipIn = new ZipReader(uri, App.context);
			}
			else {
				zipIn = new ZipReader(owner.file);
			}

			if (dstUri != null) {
				zipOut = new ZipWriter(dstUri, App.context);
			}
			else {
				zipOut = new ZipWriter(tmpFile);
			}
			zipOut.setLevel(9);
			zipOut.optimized = true;
			zipOut.setEncoding(zipIn.encoding);
			ArrayList<ArchiveEntry> entries = new ArrayList(zipIn.size());
			Enumeration<ArchiveEntry> enums = zipIn.entries();

			while (enums.hasMoreElements()) {
				ArchiveEntry entry = enums.nextElement();
				if (!entry.isDirectory()) {
					entries.add(entry);
				}
			}
			// Directory entries are dropped and not written. Files are ordered by lowercase name.
			entries.sort((ArchiveEntry lhs, ArchiveEntry rhs) -> lhs.getName().toLowerCase().compareTo(rhs.getName().toLowerCase()));

			owner.total = entries.size();
			Iterator<ArchiveEntry> iterator = entries.iterator();
			while (iterator.hasNext()) {
				ArchiveEntry entry = (ArchiveEntry)iterator.next();
				// processed is counted before the UI update, so the first entry shows as 1 of
				// total.
				owner.processed++;
				owner.currentName = entry.getName();
				Main.runOnUi(owner);

				int method = zipOut.method = ZipMethodRules.methodFor(entry.getName());

				// Entries stored with another method are recompressed, the rest are copied as they are
				if (entry.getMethod() != method) {
					zipOut.putNextEntry(entry.getName());
					zipOut.writeAll(zipIn.getInputStream(entry));
					zipOut.closeEntry();
				}
				else {
					zipOut.copyEntry(entry, zipIn);
				}
			}
			// Both archives are closed before the original is deleted and replaced.
			zipOut.flush();
			zipOut.close();
			zipIn.closeArchive();

			if (uri != null) {
				SafUtil.delete(App.context, uri);
				uri = DocumentRenamer.rename(App.context, dstUri, owner.file.getName());
			}
			else {
				// The original is deleted first so the temporary file can take its name.
				owner.file.delete();
				tmpFile.renameTo(owner.file);
			}

			Main.runOnUi(new RepackDoneTask(this, uri));
		} catch (Exception ex) {
			// On failure the original is left as it was, and the partial output is removed.
			Main.runOnUi(new RepackErrorTask(this, ex));
			IoUtil.closeQuietly(zipIn);
			IoUtil.closeQuietly(zipOut);
			if (tmpFile != null && tmpFile.exists()) {
				tmpFile.delete();
			}
			if (dstUri != null && SafUtil.exists(App.context, dstUri)) {
				SafUtil.delete(App.context, dstUri);
			}
		}
	}
}

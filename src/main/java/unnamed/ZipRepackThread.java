/*
 * Rewrites an archive on a worker thread: its file entries, sorted by name regardless of case, go
 * into a temporary sibling with a compression method chosen per name, and the temporary then
 * replaces the original. When getUriForPath finds a URI for the path, a temporary document and URI
 * streams are used; otherwise a temporary File is used. Progress goes to the owning ExtractDialog
 * through its fields, and the outcome goes to RepackDoneTask or RepackErrorTask on the main
 * handler.
 */
package unnamed;

import android.net.Uri;

import bin.mt.mtza.App;
import bin.mt.mtza.Main;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;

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
			ArrayList<ArchiveZipEntry> entries = new ArrayList<>(zipIn.size());
			Enumeration<ArchiveZipEntry> enums = zipIn.entries();

			while (enums.hasMoreElements()) {
				ArchiveZipEntry entry = enums.nextElement();
				// Directory entries are dropped, so the output holds only files.
				if (!entry.isDirectory()) {
					entries.add(entry);
				}
			}
			// Lowercasing makes a.txt sort before B.txt.
			entries.sort((ArchiveZipEntry lhs, ArchiveZipEntry rhs) -> lhs.getName().toLowerCase().compareTo(rhs.getName().toLowerCase()));

			owner.total = entries.size();
			Iterator<ArchiveZipEntry> iterator = entries.iterator();
			while (iterator.hasNext()) {
				ArchiveZipEntry entry = iterator.next();
				// The fields are set before posting so that run shows this entry; processed counts
				// from 1.
				owner.processed++;
				owner.currentName = entry.getName();
				Main.handler.post(owner);

				int method = zipOut.method = ZipMethodRules.methodFor(entry.getName());

				// Entries stored with another method are recompressed, the rest are copied as they are
				if (entry.getMethod() != method) {
					zipOut.putNextEntry(entry.getName(), entry);
					zipOut.writeAll(zipIn.getInputStream(entry));
					zipOut.closeEntry();
				}
				else {
					zipOut.copyEntry(entry, zipIn);
				}
			}
			// The writer and the reader are closed before the original is deleted, so the
			// temporary is complete when it takes the original's place.
			zipOut.flush();
			zipOut.close();
			zipIn.closeArchive();

			if (uri != null) {
				SafUtil.delete(App.context, uri);
				// The URI returned by rename replaces uri and is what RepackDoneTask receives.
				uri = DocumentRenamer.rename(App.context, dstUri, owner.file.getName());
			}
			else {
				// If either step fails, an IOException naming the path is thrown and handled by
				// the catch below.
				if (!owner.file.delete() || !tmpFile.renameTo(owner.file)) {
					throw new java.io.IOException(owner.file.getPath());
				}
			}

			Main.handler.post(new RepackDoneTask(this, uri));
		} catch (Exception ex) {
			Main.handler.post(new RepackErrorTask(this, ex));
			IoUtil.closeQuietly(zipIn);
			IoUtil.closeQuietly(zipOut);
			// Once the original is gone the new file is the only copy, so it stays.
			if (tmpFile != null && tmpFile.exists() && owner.file.exists()) {
				tmpFile.delete();
			}
			if (dstUri != null && SafUtil.exists(App.context, dstUri) && SafUtil.exists(App.context, uri)) {
				SafUtil.delete(App.context, dstUri);
			}
		}
	}
}

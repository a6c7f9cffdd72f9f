/*
 * Shows one local folder as a panel of a two-panel file list, draws each row, and turns menu and
 * action choices into dialogs and file operations, many of which use the other panel
 * (getOtherPane). Every navigation method follows the same order: change parentPath, then
 * setCurrentPath or setPath derives currentPath and navState, FileScanner.scan rebuilds entries,
 * updateSummary recomputes the free-space text, and loadListing redraws the list. handleEvent
 * reacts to numbered file events, and can copy entries from a panel that already rescanned the
 * same folder instead of scanning again. buildActionItems works out which actions apply from the
 * selection and the other panel, and onActionSelected carries out the chosen id.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import bin.mt.mtza.App;
import bin.mt.mtza.Main;
import bin.mt.mtza.R;
import bin.mt.mtza.TextComparator;
import bin.mt.preference.FileMenuSortPreference;
import bin.mt.ui.FastScrollerListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class FolderListing extends BaseFileList<FileEntry>
{
	/**
	 * Compare pair filled only by a successful isCompareReady call, and reset to null by every
	 * call, so onActionSelected can tell a cross-panel compare from a compare of two entries in
	 * this panel.
	 */
	private File leftFile;
	private File rightFile;
	/**
	 * Free-space text from formatFreeSpace, appended to the subtitle by updateTitle; other panels
	 * copy it together with entries so that no second StatFs call is needed.
	 */
	public String summary = null;
	/**
	 * Static, so both panels share one clipboard; onCreateOptionsMenu offers paste only while it
	 * holds items.
	 */
	private static ClipboardHolder clipboard = new ClipboardStore();

	/**
	 * The path is set before scanning because FileScanner.scan receives this panel and lists its
	 * current folder; the summary is computed after that, from the normalized currentPath.
	 */
	public FolderListing(DialogHost host, FastScrollerListView view, String path, boolean isLeft)
	{
		super(host, view, isLeft, -1);
		setCurrentPath(path);
		entries = FileScanner.scan(this);
		updateSummary();
	}

	public FolderListing(DialogHost host, ListState state)
	{
		super(host, state);
		// currentPath and navState are derived from the restored folder before scanning.
		setCurrentPath(parentPath);
		entries = FileScanner.scan(this);
		updateSummary();
		// Runs last, once entries and summary for the restored folder exist.
		restoreState();
	}
	
	private void shareSelected()
	{
		List<FileEntry> entries = getSelectedEntries();
		if(entries.size() == 1)
		{
			FileEntry entry = entries.get(0);
			Main main = host.activity;
			Uri uri = entry.uri();
			String mime = entry.mimeType;
			// The helper is created lazily on the activity and reused, so every field it reads is
			// overwritten here before show().
			if(main.shareHelper == null)
			{
				main.shareHelper = new ShareHelper(main);
			}
			ShareHelper helper = main.shareHelper;
			if(mime == null)
			{
				mime = "*/*";
			}
			helper.intent = new Intent(Intent.ACTION_SEND);
			helper.intent.putExtra(Intent.EXTRA_TEXT, uri.toString());
			helper.intent.putExtra(Intent.EXTRA_STREAM, uri);
			helper.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			helper.intent.setType(mime);
			helper.directShare = false;
			helper.mimeType = mime;
			helper.targetComponent = null;
			helper.titleRes = R.string.str01a1;
			helper.show();
			return;
		}

		ArrayList<Uri> uris = new ArrayList<>();
		String mime = null;
		for(FileEntry entry : entries)
		{
			uris.add(entry.uri());
			if(mime == null)
			{
				mime = entry.mimeType;
			}
			else if(!mime.equals(entry.mimeType))
			{
				mime = "*/*";
			}
		}
		Main main = host.activity;
		if(main.shareHelper == null)
		{
			main.shareHelper = new ShareHelper(main);
		}
		ShareHelper helper = main.shareHelper;
		if(mime == null)
		{
			mime = "*/*";
		}
		helper.intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		// The text extra carries every URI, one per line, next to the stream list.
		helper.intent.putExtra(Intent.EXTRA_TEXT, TextUtils.join("\n", uris));
		helper.intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		helper.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		helper.intent.setType(mime);
		helper.directShare = false;
		helper.mimeType = mime;
		helper.targetComponent = null;
		helper.titleRes = R.string.str01a1;
		helper.show();
	}

	/**
	 * Each entry goes through the FileEntry copy constructor, so checking or highlighting rows
	 * here changes new objects and not the source panel's array. A null array becomes an empty
	 * one, which keeps loops over entries working.
	 */
	private void setEntries(FileEntry[] entries)
	{
		if(entries == null)
		{
			this.entries = new FileEntry[0];
		}
		else
		{
			this.entries = new FileEntry[entries.length];
			for (int i = 0; i < entries.length; i++)
			{
				this.entries[i] = new FileEntry(entries[i]);
			}
		}
	}

	/**
	 * Returns "  used / total" through a string resource, where used = total - available. Example:
	 * block size 4096, 1000 blocks, 250 available gives total 4,096,000 and used 3,072,000 bytes.
	 * A zero total or any Throwable, such as an unreadable path, gives "". The two leading spaces
	 * separate it from pendingState in the subtitle.
	 */
	@TargetApi(18)
	private String formatFreeSpace(String path)
	{
		try
		{
			StatFs fileStats = new StatFs(path);
			// The long block getters exist from API 18; older devices use the int getters, and
			// since blockSize is a long the products are still computed as long.
			if(Build.VERSION.SDK_INT >= 18)
			{
				long blockSize = fileStats.getBlockSizeLong();
				long blockTotal = fileStats.getBlockCountLong();
				long available = fileStats.getAvailableBlocksLong() * blockSize;
				long total = blockTotal * blockSize;
				
				if(total == 0)
				{
					return "";
				}
				else
				{
					return "  " + host.getString(R.string.str009f, SizeFormatter.format(total - available), SizeFormatter.format(total));
				}
			}
			else
			{
				long blockSize = fileStats.getBlockSize();
				long blockTotal = fileStats.getBlockCount();
				long available = fileStats.getAvailableBlocks() * blockSize;
				long total = blockTotal * blockSize;

				if(total == 0)
				{
					return "";
				}
				else
				{
					return "  " + host.getString(R.string.str009f, SizeFormatter.format(total - available), SizeFormatter.format(total));
				}
			}
		}
		catch(Throwable fileException)
		{
			return "";
		}
	}
	
	/**
	 * Opens the single checked file with an app picked by its MIME type; with any other count it
	 * does nothing.
	 */
	private void sendSingleFile()
	{
		List<FileEntry> entries = getSelectedEntries();
		if(entries.size() == 1)
		{
			FileEntry entry = entries.get(0);
			ViewerLauncher.openFileWith(host.activity, new File(entry.path()), entry.mimeType);
		}
	}

	// True when this panel's current file and the single file checked in the other panel can be compared
	private boolean isCompareReady()
	{
		// Both files are cleared before any early return, so a failed check never leaves a pair
		// from an earlier call.
		leftFile = null;
		rightFile = null;
		if(selectedCount > 1) return false;
		FileEntry entry1 = entries[selectedIndex];
		if(!entry1.isFile()) return false;
		BaseFileList other = getOtherPane();
		if(!(other instanceof FolderListing)) return false;
		FolderListing browser = (FolderListing) other;
		// The other panel must be in selection mode with exactly one checked entry, found by the
		// loop below.
		if(!browser.selectionMode || browser.selectedCount != 1) return false;
		FileEntry entry2 = null;
		for (FileEntry e : browser.entries)
		{
			if (e.selected)
			{
				entry2 = e;
				break;
			}
		}
		if(entry2 == null || !entry2.isFile()) return false;
		// The same file checked on both sides is not a comparison.
		if(entry1.path().equals(entry2.path())) return false;
		rightFile = new File(entry2.path());
		leftFile = new File(entry1.path());
		return true;
	}

	/**
	 * Strips one trailing slash but keeps the root: "/sdcard/" becomes "/sdcard", "/" stays "/",
	 * and "/a//" only becomes "/a/".
	 */
	private void setPath(String path)
	{
		currentPath = path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
	}

	@Override
	public final void enterFolder(String name)
	{
		// The base call moves parentPath into the folder; currentPath and navState are then
		// derived the way setCurrentPath does, but without the SafFileAccess request.
		super.enterFolder(name);
		setPath(PathFormatter.format(parentPath));
		this.navState = MountTable.forPath(currentPath);
	}

	@Override
	final byte getKind()
	{
		return 0;
	}

	@Override
	public final String getFolderPath()
	{
		return currentPath;
	}

	@Override
	public final void reloadAfterDelete()
	{
		reload();
	}

	/**
	 * In selection mode the list is only cleared and reloaded. Otherwise it steps back with
	 * goBack, rescans, and restores the saved scroll position; the list stays disabled meanwhile
	 * so taps can't reach rows that are being replaced.
	 */
	@Override
	public final void refresh()
	{
		if(selectionMode)
		{
			clearAndReload();
			return;
		}
		
		listView.setEnabled(false);
		goBack();
		entries = FileScanner.scan(this);
		updateSummary();
		loadListing();
		restorePosition();
		listView.setEnabled(true);
	}

	@Override
	public final boolean goBack()
	{
		// Paths are re-derived only when the base class actually moved; with nothing to go back
		// to, the panel is untouched.
		if(super.goBack())
		{
			setPath(PathFormatter.format(parentPath));
			this.navState = MountTable.forPath(currentPath);
			return true;
		}
		else
		{
			return false;
		}
	}

	@Override
	public final void goForward()
	{
		// saveBackState runs before setCurrentPath, while parentPath still names the folder being
		// left; the popped state's saved position is then restored.
		if(!selectionMode && canGoForward())
		{
			NavState state = backStack.pop();
			saveBackState();
			setCurrentPath(state.path);
			entries = FileScanner.scan(this);
			updateSummary();
			loadListing();
			listView.setSelection(state.selection);
		}
	}

	/**
	 * Standard row recycling. A recycled row whose holder was built under an older theme count is
	 * dropped and inflated again, so colors and icons follow ThemeManager.
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		ItemHolder holder = null;
		if(convertView != null)
		{
			holder = (ItemHolder) convertView.getTag();
			if(holder.themeVersion != ThemeManager.themeChangeCount)
			{
				convertView = null;
			}
		}

		if(convertView == null)
		{
			convertView = host.activity.getLayoutInflater().inflate(R.layout.layout0095, parent, false);
			holder = new ItemHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.id0082);
			holder.sizeView = (TextView) convertView.findViewById(R.id.id0083);
			holder.arrowView = (TextView) convertView.findViewById(R.id.id0081);
			holder.dateView = (TextView) convertView.findViewById(R.id.id007f);
			holder.iconView = (ImageView) convertView.findViewById(R.id.id0080);
			convertView.setTag(holder);
		}

		// Guards against a null entries array (see clearEntries) and a position past its end, in
		// which case the row keeps its old content.
		if(entries != null && entries.length > position)
		{
			FileEntry entry = entries[position];
			if(selectionMode)
			{
				// Only checked rows in selection mode get a color; 0 is fully transparent.
				convertView.setBackgroundColor(entry.selected ? ThemeManager.colorSelection : 0);
			}
			else
			{
				convertView.setBackgroundColor(0);
			}

			if(entry.highlighted)
			{
				holder.nameView.setTextColor(ThemeManager.colorAccent);
			}
			else
			{
				holder.nameView.setTextColor(ThemeManager.colorListText);
			}

			holder.entry = entry;
			holder.nameView.setText(entry.name);
			// A size of -1 means the entry shows no size.
			if(entry.size != -1)
			{
				holder.sizeView.setText(SizeFormatter.format(entry.size));
			}
			else
			{
				holder.sizeView.setText(null);
			}

			if (entry.isHeader())
			{
				holder.arrowView.setVisibility(View.INVISIBLE);
				holder.arrowView.setText(null);
				holder.dateView.setText(null);
			}
			else
			{
				if(entry.hasLink())
				{
					holder.arrowView.setVisibility(View.VISIBLE);
					holder.arrowView.setText("->");
				}
				else
				{
					holder.arrowView.setVisibility(View.INVISIBLE);
				}

				// The plain info line is used unless the entry is monospace, is not a directory
				// and permissions in the list are enabled; only then is infoText shown in a
				// monospace face.
				if(AppConfig.disablePermissionInList || entry.isDirectory() || !entry.monospace)
				{
					holder.dateView.setTypeface(Typeface.DEFAULT);
					holder.dateView.setText(entry.info);
				}
				else
				{
					holder.dateView.setTypeface(Typeface.MONOSPACE);
					holder.dateView.setText(entry.infoText);
				}
			}

			entry.loadIcon(holder.iconView, this);
		}

		// File name maximum line count
		if (holder.maxLines != AppConfig.fileNameMaxLine)
		{
			// Cached on the holder so views are touched only when the setting changes; a value of
			// 1 also switches to single-line mode.
			holder.maxLines = AppConfig.fileNameMaxLine;
			holder.nameView.setSingleLine(holder.maxLines == 1);
			holder.nameView.setMaxLines(holder.maxLines);
		}

		// File list text size
		if (holder.textSizeLevel != AppConfig.fileListSize)
		{
			// Levels 1 to 3 map to sp sizes, for example level 2 gives 14sp names and 11sp for the
			// other three views. Any other value leaves the current sizes while still recording
			// the level.
			holder.textSizeLevel = AppConfig.fileListSize;
			if (AppConfig.fileListSize == 1)
			{
				holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
				holder.sizeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
				holder.arrowView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
				holder.dateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			}
			else if (AppConfig.fileListSize == 2)
			{
				holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				holder.sizeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
				holder.arrowView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
				holder.dateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
			}
			else if(AppConfig.fileListSize == 3)
			{
				holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				holder.sizeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
				holder.arrowView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
				holder.dateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
			}
		}

		return convertView;
	}

	/**
	 * Ignored in selection mode. From another FolderListing it takes entries, paths, navState,
	 * summary and scroll position. From either archive panel it opens the folder that contains the
	 * archive and puts the archive's name into selection, which navigateTo consumes with highlight
	 * false, so the archive row is highlighted and scrolled to.
	 */
	@Override
	public final void copyStateFrom(BaseFileList list)
	{
		if(selectionMode) return;
		if(list instanceof FolderListing)
		{
			setNavigating(true);
			FolderListing otherRef = (FolderListing) list;
			setEntries(otherRef.entries);
			setSelectionMode(false);
			// The base setter is called directly, skipping the access check and MountTable lookup
			// of the override. navState is taken from the other panel instead.
			super.setCurrentPath(otherRef.parentPath);
			setPath(otherRef.currentPath);
			this.navState = otherRef.navState;
			this.summary = otherRef.summary;
			// While restoring, only the state is copied; the list is redrawn later.
			if(!restoring)
			{
				loadListing();
				listView.setSelection(otherRef.listView.getFirstVisiblePosition());
			}
		}
		else if(list instanceof ArchiveBrowser)
		{
			ArchiveBrowser otherRef = (ArchiveBrowser) list;
			File file = new File(otherRef.sourcePath);
			selection.add(file.getName());
			navigateTo(true, file.getParent(), false);
		}
		else if(list instanceof ArchiveFolderPage)
		{
			ArchiveFolderPage otherRef = (ArchiveFolderPage) list;
			File file = new File(otherRef.archivePath);
			selection.add(file.getName());
			navigateTo(true, file.getParent(), false);
		}
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu)
	{
		// Item ids are the string resource ids, so onOptionsItemSelected switches on the same
		// constants.
		int range = 0;
		menu.add(range, R.string.str0196, range, R.string.str0196).setIcon(ThemeManager.iconArrowUp);
		menu.add(range, R.string.str019e, range, R.string.str019e).setIcon(ThemeManager.iconFolder);
		if(clipboard.items.size() > 0)
		{
			menu.add(range, R.string.str026a, range, R.string.str026a).setIcon(ThemeManager.iconPaste);
		}
		
		if(hasSelection())
		{
			menu.add(range, R.string.str0272, range, R.string.str0272).setIcon(ThemeManager.iconSelectAll);
		}

		menu.add(range, R.string.str01a2, range, R.string.str01a2).setIcon(ThemeManager.iconFile);
		if(getSelectedItem() != null && !FileUtils.isRoot(currentPath))
		{
			// The id is always str0198, while the title switches on the record's enabled flag; the
			// item is left out at the file-system root and when no record exists.
			menu.add(range, R.string.str0198, range, getSelectedItem().enabled ? R.string.str0197 : R.string.str0198).setIcon(ThemeManager.iconStar);
		}
		
		menu.add(range, R.string.str017b, range, R.string.str017b).setIcon(ThemeManager.iconOpen);
		menu.add(range, R.string.str01a0, range, R.string.str01a0).setIcon(ThemeManager.iconHome);
	}

	@Override
	public final void onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
			case R.string.str026a:
			{
				FolderNewDialog.paste(host, clipboard, this);
				break;
			}
			case R.string.str017b:
			{
				String[] bookmarks = App.preferences.getStringArray("bookmarks");
				if (bookmarks != null)
				{
					// new File(...).getPath() drops a trailing slash, so "/sdcard/" matches a
					// stored "/sdcard"; a path already stored is not added again.
					String path = new File(parentPath).getPath();
					boolean exist = false;
					for (String bookmark : bookmarks)
					{
						if (path.equals(bookmark))
						{
							exist = true;
							break;
						}
					}

					if (!exist)
					{
						String[] array = new String[bookmarks.length + 1];
						System.arraycopy(bookmarks, 0, array, 0, bookmarks.length);
						array[bookmarks.length] = path;
						bookmarks = array;
					}
				}
				else
				{
					bookmarks = new String[]{ parentPath };
				}

				// Written even when nothing was added, then the bookmark list and a confirmation
				// follow.
				App.preferences.edit().put("bookmarks", bookmarks).apply();
				BookmarkList.refresh();
				host.showMessage(R.string.str02a4);
				break;
			}
			case R.string.str0272:
			{
				ForbidTipDialog.show(host.activity, "sel_all", R.string.str020c);
				// Selection mode is switched on before selectAll so the checked state is drawn.
				setSelectionMode(true);
				selectAll();
				break;
			}
			case R.string.str019e:
			{
				new FolderNewDialog(this);
				break;
			}
			case R.string.str01a0:
			{
				// Each side keeps its own home folder under a separate key.
				App.preferences.edit().putString(isLeft ? "home_path_left" : "home_path_right", parentPath).apply();
				host.showMessage(R.string.str027f);
				break;
			}
			case R.string.str01a2:
			{
				new EncodingOptionsDialog("file:", this, true);
				break;
			}
			case R.string.str0196:
			{
				reload();
				break;
			}
			case R.string.str0198:
			{
				// Needs root access. ItemPreferences.apply is given the inverted flag, and only on
				// success are summary, title and options menu rebuilt so the toggle label matches.
				if(PathFormatter.hasRootAccess())
				{
					ItemInfo info = getSelectedItem();
					boolean result = ItemPreferences.apply(info, !info.enabled);
					if(info.enabled)
					{
						host.showMessage(result ? R.string.str02a6 : R.string.str00bd);
					}
					else
					{
						host.showMessage(result ? R.string.str02a7 : R.string.str00be);
					}
					
					if(result)
					{
						updateSummary();
						updateTitle();
						host.activity.supportInvalidateOptionsMenu();
					}
				}
				else
				{
					host.showError(R.string.str01bc);
				}
				break;
			}
		}
	}

	/**
	 * A null target or the current folder keeps the folder; flow forces a rescan. Names in
	 * selection are then checked (highlight true, which also enters selection mode) or
	 * highlighted, and all others cleared. Example: selection {"a.txt"} over entries [dir, a.txt]
	 * marks row 1 and scrolls to it. Checked rows add to selectedCount rather than resetting it.
	 */
	@Override
	public final void navigateTo(boolean flow, String target, boolean highlight)
	{
		if(target != null && !target.equals(parentPath))
		{
			setNavigating(true);
			setCurrentPath(target);
		}

		if(flow)
		{
			listView.setEnabled(false);
			setSelectionMode(false);
			entries = FileScanner.scan(this);
			updateSummary();
			listView.setEnabled(true);
		}

		if(highlight)
		{
			setSelectionMode(true);
		}

		// Entries named in selection get checked (highlight) or marked, the others are cleared
		int index = -1;
		for(int i = 0; i < entries.length; i++)
		{
			ListEntry entry = entries[i];
			if(selection.contains(entry.name))
			{
				if(index == -1) index = i;
				if(highlight)
				{
					entry.selected = true;
					selectedCount++;
				}
				else
				{
					entry.highlighted = true;
				}
			}
			else
			{
				if(highlight)
				{
					entry.selected = false;
				}
				else
				{
					entry.highlighted = false;
				}
			}
		}
		
		// When nothing ends up checked, selection mode is left again, so a highlight request
		// without a matching name leaves the panel in normal mode.
		if(selectedCount == 0)
		{
			setSelectionMode(false);
		}
		
		// selection is consumed by a single navigation.
		selection.clear();
		// During restore, marks are set but the list is neither redrawn nor scrolled.
		if(!restoring)
		{
			refreshList(!highlight);
			if(index != -1)
			{
				scrollToItem(index);
			}
		}
	}

	@Override
	public final void setCurrentPath(String path)
	{
		// Access is requested before the move; the base setter must run before setPath, because
		// setPath formats the new parentPath.
		SafFileAccess.requestAccessForPath(host.activity, path);
		super.setCurrentPath(path);
		setPath(PathFormatter.format(parentPath));
		this.navState = MountTable.forPath(currentPath);
	}
	
	@Override
	public final boolean handleEvent(FileEvent event)
	{
		// Returns true when this panel acted on the event, false when it did not apply here.
		switch(event.type)
		{
			case 1:
			{
				// An event for the temp folder recreates the temp folders before anything else.
				if(event.path.equals(AppConfig.tempDir.getPath()))
				{
					AppConfig.ensureTempDirs();
				}

				if(currentPath.equals(event.path))
				{
					// Another FolderListing already rescanned this folder for the same event, so
					// its entries and summary are copied instead of scanning again.
					if(event.handled && event.source != null && event.source instanceof FolderListing)
					{
						FolderListing browser = (FolderListing) event.source;
						setSelectionMode(false);
						setEntries(browser.entries);
						summary = browser.summary;
						if(!restoring) loadListing();
					}
					else
					{
						if(restoring)
						{
							setSelectionMode(false);
							entries = FileScanner.scan(this);
							updateSummary();
						}
						else
						{
							reload();
						}
						
						// Marking the event handled with this panel as source lets the next panel
						// to receive it copy rather than rescan.
						event.handled = true;
						event.source = this;
					}
					return true;
				}
				break;
			}
			case 2:
			{
				// Rescans and compares count and per-index dateText; only a difference replaces
				// the list and leaves selection mode. An unchanged list still refreshes the
				// summary, since free space can change without the listing changing.
				FileEntry[] current = entries;
				if(current != null)
				{
					FileEntry[] entries = FileScanner.scan(this);
					boolean changed = entries.length != current.length;
					if(!changed)
					{
						for(int i = 0; i < current.length; i++)
						{
							if(!current[i].dateText.equals(entries[i].dateText))
							{
								changed = true;
								break;
							}
						}
					}
					
					if(changed)
					{
						if(!restoring)
						{
							listView.setEnabled(false);
						}
						
						setEntries(entries);
						setSelectionMode(false);
						updateSummary();
						if(!restoring)
						{
							loadListing();
							listView.setEnabled(true);
						}
						return true;
					}
					else
					{
						updateSummary();
					}
				}
				break;
			}
			case 3:
			{
				// Same as case 2, but each pair is compared with FileEntry.equals instead of the
				// date text alone.
				FileEntry[] entries = FileScanner.scan(this);
				boolean changed = entries.length != this.entries.length;
				if(!changed)
				{
					for(int i = 0; i < this.entries.length; i++)
					{
						if(!this.entries[i].equals(entries[i]))
						{
							changed = true;
							break;
						}
					}
				}
				
				if(changed)
				{
					if(!restoring)
					{
						listView.setEnabled(false);
					}

					setEntries(entries);
					setSelectionMode(false);
					updateSummary();
					if(!restoring)
					{
						loadListing();
						listView.setEnabled(true);
					}
					return true;
				}
				else
				{
					updateSummary();
				}
				break;
			}
			case 4:
			{
				// The panel that sent the event reports it handled without doing anything.
				if(event.source == this) return true;
				FolderListing browser = (FolderListing) event.source;
				if(browser.currentPath.equals(AppConfig.tempDir.getPath()))
				{
					AppConfig.ensureTempDirs();
				}
				
				boolean resync = false;
				// Same folder: adopt the sender's entries and path without a rescan.
				if(currentPath.equals(browser.currentPath))
				{
					setEntries(browser.entries);
					setCurrentPath(browser.parentPath);
					summary = browser.summary;
					loadListing();
					resync = true;
				}
				
				// Otherwise, unless this panel is on a virtual path, it follows the sender's
				// folder through copyStateFrom, which returns early in selection mode.
				if(!resync && !FileUtils.isVirtualPath(parentPath))
				{
					copyStateFrom(browser);
					return true;
				}
				break;
			}
		}
		return false;
	}

	@Override
	public final void reload()
	{
		// Access is requested for parentPath, then selection mode is left before the rescan so no
		// checked state points at replaced rows.
		SafFileAccess.requestAccessForPath(host.activity, parentPath);
		listView.setEnabled(false);
		setSelectionMode(false);
		entries = FileScanner.scan(this);
		updateSummary();
		loadListing();
		listView.setEnabled(true);
	}

	@Override
	public final void updateTitle()
	{
		// Only the active panel writes the title, and not while restoring.
		if(!restoring && Main.leftActive == isLeft)
		{
			host.activity.setTitle(parentPath);
			// The mount state is left out while the mount record is unknown.
			ItemInfo info = getSelectedItem();
			// Subtitle is pendingState, then the free-space summary, then an optional enabled or
			// disabled label taken from the mount record.
			host.activity.setSubtitle(pendingState + summary + (info == null ? "" : "  " + host.getString(info.enabled ? R.string.str00a2 : R.string.str00a1)));
		}
	}

	@Override
	public final ItemInfo getSelectedItem()
	{
		// A LOADING record schedules MountRetryTask after 100 ms and is still returned, so callers
		// must treat LOADING as a record; each call made while loading posts another task.
		ItemInfo info = super.getSelectedItem();
		if(info == ItemInfo.LOADING)
		{
			Main.handler.postDelayed(new MountRetryTask(this), 100);
		}
		return info;
	}

	@Override
	public final void openPath(String path)
	{
		// Jumps straight to a path and shows its first row.
		listView.setEnabled(false);
		setNavigating(true);
		setCurrentPath(path);
		entries = FileScanner.scan(this);
		updateSummary();
		loadListing();
		listView.setSelection(0);
		listView.setEnabled(true);
	}

	@Override
	public final void goUp()
	{
		if(!selectionMode && canGoUp())
		{
			// Pops the parent stack and restores the scroll position saved for that folder.
			NavState state = parentStack.pop();
			setNavigating(false);
			setCurrentPath(state.path);
			entries = FileScanner.scan(this);
			updateSummary();
			loadListing();
			listView.setSelection(state.selection);
		}
	}

	public final void updateSummary()
	{
		// Uses the normalized currentPath, so "/sdcard/" and "/sdcard" give the same StatFs query.
		this.summary = formatFreeSpace(currentPath);
	}

	@Override
	public final ListShortcut createShortcut()
	{
		// The label is the last path component of the current folder.
		return new ListShortcut(Objects.requireNonNull(App.context), host, new File(currentPath).getName(), currentPath, AppConfig.archiveShortcutIcon);
	}
	
	@Override
	protected final void buildActionItems(ActionMenu menu)
	{
		// Builds the action menu in the user-set FileMenuSortPreference.menuOrder; an id of -1 is
		// passed for actions that don't apply here.
		BaseFileList oldList = getOtherPane();
		// A folder must not be copied or moved into itself
		String sourcePath = oldList.getFolderPath() + "/";
		boolean compareReady;
		boolean oCanCopy;
		boolean oFolderSelected;
		boolean oReady;
		
		if(selectionMode)
		{
			if(selectedCount == 1)
			{
				oCanCopy = false;
				oFolderSelected = false;
				oReady = true;
				compareReady = false;
				// Only the first checked entry is looked at; the loop breaks after it.
				for(FileEntry entry : entries)
				{
					if(!entry.selected) continue;
					oCanCopy = entry.canWrite();
					if(entry.isDirectory())
					{
						oFolderSelected = true;
						if(sourcePath.startsWith(new File(currentPath, entry.name).getPath() + "/"))
						{
							oReady = false;
						}
					}
					break;
				}
			}
			else
			{
				// Several checked files that are all dex files
				compareReady = selectedCount > 1;
				oReady = true;
				oFolderSelected = false;
				for(FileEntry entry : entries)
				{
					// Once oReady is false, further folders are not checked.
					if(oReady && entry.selected && entry.isDirectory())
					{
						oFolderSelected = true;
						if(sourcePath.startsWith(new File(currentPath, entry.name).getPath() + "/"))
						{
							oReady = false;
						}
					}
					
					if(compareReady && entry.selected && (!entry.isFile() || !"application/dex".equals(entry.mimeType)))
					{
						compareReady = false;
					}
				}
				oCanCopy = false;
			}
		}
		else
		{
			compareReady = false;
			// Outside selection mode, all flags come from the entry at selectedIndex.
			oCanCopy = entries[selectedIndex].canWrite();
			oFolderSelected = entries[selectedIndex].isDirectory();
			oReady = !(oFolderSelected && sourcePath.startsWith(new File(currentPath, entries[selectedIndex].name).getPath() + "/"));
		}

		for(int item : FileMenuSortPreference.menuOrder)
		{
			switch (item)
			{
				case 0:
				{
					String text;
					Drawable icon;
					int index = -1;
					// The first slot depends on the other panel's type: a FolderListing in another
					// folder with no self-nesting gets copy; ArchiveBrowser gets an enabled
					// add-to-archive id; ArchiveFolderPage shows the same text with -1;
					// FtpFileList gets upload; anything else is disabled.
					if(oldList instanceof FolderListing)
					{
						text = host.getString(R.string.str0180);
						// The same directory in both panels, or a folder copied into its own
						// subtree, gets no copy id.
						if(!oldList.getFolderPath().equals(currentPath) && oReady)
						{
							index = R.string.str0180;
						}
						icon = ThemeManager.iconCopy;
					}
					else if(oldList instanceof ArchiveBrowser)
					{
						text = host.getString(R.string.str017a);
						icon = ThemeManager.iconArrowDown;
						index = R.string.str017a;
					}
					else if(oldList instanceof ArchiveFolderPage)
					{
						text = host.getString(R.string.str017a);
						icon = ThemeManager.iconArrowDown;
					}
					else if(oldList instanceof FtpFileList)
					{
						text = host.getString(R.string.str01a5);
						icon = ThemeManager.iconError;
						index = R.string.str01a5;
					}
					else
					{
						text = host.getString(R.string.str0180);
						icon = ThemeManager.iconCopy;
					}
					
					// The arrow points at the other panel: "text ->" on the left side, "<- text"
					// on the right.
					menu.add(isLeft ? text + " ->" : "<- " + text, index, icon);
					break;
				}
				case 1:
				{
					String text = host.getString(R.string.str0192);
					int index = -1;
					if(oldList instanceof FolderListing)
					{
						if(!oldList.getFolderPath().equals(currentPath) && oReady)
						{
							index = R.string.str0192;
						}
					}
					menu.add(isLeft ? text + " ->" : "<- " + text, index, ThemeManager.iconCloseButton);
					break;
				}
				case 2:
				{
					String text = host.getString(R.string.str0191);
					int index = -1;
					if(oldList instanceof FolderListing)
					{
						// Unlike copy and move, this only needs the two folders to differ, not
						// oReady.
						if(!oldList.getFolderPath().equals(currentPath))
						{
							index = R.string.str0191;
						}
					}
					menu.add(isLeft ? text + " ->" : "<- " + text, index, ThemeManager.iconInfo);
					break;
				}
				case 3:
					menu.add(R.string.str019a, R.string.str019a, ThemeManager.iconRedo);
					break;
				case 4:
					menu.add(R.string.str0184, R.string.str0184, ThemeManager.iconDelete);
					break;
				case 5:
					// oCanCopy picks between the id handled by UnzipAction and the one handled by
					// ZipAction in onActionSelected.
					if(oCanCopy)
					{
						menu.add(R.string.str018b, R.string.str018b, ThemeManager.iconError);
					}
					else
					{
						menu.add(R.string.str017f, R.string.str017f, ThemeManager.iconWarning);
					}
					break;
				case 6:
					menu.add(R.string.str0195, R.string.str0195, ThemeManager.iconAdd);
					break;
				case 7:
					// Share is disabled while a folder is among the selection.
					menu.add(R.string.str01a1, ThemeManager.iconShare, !oFolderSelected);
					break;
				case 8:
					// Order of choice: multi-dex id, then cross-panel compare (isCompareReady also
					// fills leftFile and rightFile), then the single-file id for one file, then an
					// in-panel compare of exactly two non-folders, else a disabled entry.
					if(compareReady)
					{
						menu.add(R.string.str0185, R.string.str0185, ThemeManager.iconLink);
					}
					else if(isCompareReady())
					{
						menu.add(R.string.str017e, R.string.str017e, ThemeManager.iconCompare);
					}
					else
					{
						if(selectedCount <= 1 && entries[selectedIndex].isFile())
						{
							menu.add(R.string.str0193, R.string.str0193, ThemeManager.iconPlay);
						}
						else if(selectedCount == 2 && !oFolderSelected)
						{
							menu.add(R.string.str017e, R.string.str017e, ThemeManager.iconCompare);
						}
						else
						{
							menu.add(R.string.str0193, -1, ThemeManager.iconPlay);
						}
					}
					break;
				case 9:
					menu.add(R.string.str017b, R.string.str017b, ThemeManager.iconOpen);
					break;
			}
		}
		// A ZIP or APK can be repacked (optimized) in place: ExtractDialog asks, ZipRepackThread writes.
		if(!selectionMode && !entries[selectedIndex].isDirectory() && entries[selectedIndex].name.toLowerCase().matches(".*\\.(zip|apk)"))
		{
			menu.add(R.string.str002e, R.string.str002e, ThemeManager.iconFile);
		}
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// In selection mode a tap only toggles a non-header row. Otherwise the branches are tried
		// in order, so for example a name ending in ".bak" is handled before any MIME or archive
		// test, and names are compared in lower case, so "A.BAK" matches too.
		if(selectionMode)
		{
			if(!entries[position].isHeader())
			{
				toggleEntry(view, position);
			}
		}
		else
		{
			selectedIndex = position;
			FileEntry entry = entries[position];
			if(entry.isHeader())
			{
				refresh();
			}
			else if(entry.isDirectory())
			{
				listView.setEnabled(false);
				// The position is saved before the folder changes, and the new folder starts at
				// row 0.
				savePosition();
				setNavigating(true);
				enterFolder(entry.name);
				entries = FileScanner.scan(this);
				updateSummary();
				loadListing();
				listView.setSelection(0);
				listView.setEnabled(true);
			}
			else if(entry.name.toLowerCase().endsWith(".bak"))
			{
				new FileActionHandler(this).onAction();
			}
			else if("application/oat".equals(entry.mimeType))
			{
				final File file = new File(entry.path());
				OatFileListener pair = new OatFileListener(this, file);

				host.newDialog().setTitle(R.string.str0134).setMessage(host.getString(R.string.str01c9, file.getName())).setPositiveButton(R.string.str01ca, pair).setNegativeButton(R.string.str0052, null).show();
			}
			else if(entry.name.toLowerCase().matches(".*\\.(jks|keystore|bks)"))
			{
				SaveRequest.show(host, new File(entry.path()));
			}
			else if("application/dex".equals(entry.mimeType))
			{
				// A dex file shows as smali text.
				try
				{
					host.showMessage(SmaliWriter.toSmali(new File(entry.path())));
				}
				catch(java.io.IOException | RuntimeException e)
				{
					// Read or parse failures are reported in an error dialog instead of being
					// thrown.
					host.showError(e);
				}
			}
			else if(entry.mimeType != null && entry.mimeType.startsWith("image/"))
			{
				ViewerLauncher.openImageViewer(this, entry);
			}
			else if(Main.isArchive(entry.name))
			{
				host.activity.openArchive(this, entry.path());
			}
			else
			{
				FileOpener.open(host, entry.name, entry.mimeType, new OpenFileCallback(this, entry));
			}
		}
	}

	@Override
	public final void onActionSelected(int actionId)
	{
		switch(actionId)
		{
			case R.string.str002e:
				// Uses the entry at selectedIndex, the same entry buildActionItems checked for the
				// ".zip"/".apk" name.
				ExtractDialog.show(new File(entries[selectedIndex].path()), this);
				break;
			case R.string.str017a:
			{
				AddToArchiveAction opener = new AddToArchiveAction(this, (ArchiveBrowser) getOtherPane());
				ItemInfo sourceEntry = opener.target.getSelectedItem();
				// Same pattern in several actions: a mount record with a one-character device and
				// path that is enabled starts DeleteWarmupTask on a new thread. A null or enabled
				// record runs the action at once; otherwise a dialog asks first and
				// ActionRemountListener carries the action on. Here the record comes from the
				// archive panel.
				if(sourceEntry != null && sourceEntry.device.length() == 1 && sourceEntry.enabled && sourceEntry.path.length() == 1)
				{
					new Thread(DeleteWarmupTask.INSTANCE).start();
				}
				
				if(sourceEntry == null || sourceEntry.enabled)
				{
					opener.execute();
				}
				else
				{
					opener.owner.host.newDialog().setTitle(R.string.str017a).setMessage(R.string.str00df).setPositiveButton(R.string.str0198, new ActionRemountListener(opener, sourceEntry)).setNegativeButton(R.string.str0052, null).show();
				}
				break;
			}
			case R.string.str017b:
			{
				ArrayList<String> list = new ArrayList<>();
				String[] bookmarks = App.preferences.getStringArray("bookmarks");
				if(bookmarks != null)
				{
					Collections.addAll(list, bookmarks);
				}
				for(FileEntry entry : getSelectedEntries())
				{
					String path = entry.path();
					if(!list.contains(path))
					{
						list.add(path);
					}
				}
				String[] array = new String[list.size()];
				App.preferences.edit().put("bookmarks", list.toArray(array)).apply();
				BookmarkList.refresh();
				host.showMessage(R.string.str02a4);
				break;
			}
			case R.string.str0180:
			{
				CopyAction opener = new CopyAction(this, (FolderListing) getOtherPane());
				// The record is read from the destination panel, not from this one.
				ItemInfo sourceEntry = opener.destination.getSelectedItem();
				if(sourceEntry != null && sourceEntry.device.length() == 1 && sourceEntry.enabled && sourceEntry.path.length() == 1)
				{
					new Thread(DeleteWarmupTask.INSTANCE).start();
				}
				
				if(sourceEntry == null || sourceEntry.enabled)
				{
					opener.execute();
				}
				else
				{
					opener.owner.host.newDialog().setTitle(R.string.str0180).setMessage(R.string.str00df).setPositiveButton(R.string.str0198, new ActionRemountListener(opener, sourceEntry)).setNegativeButton(R.string.str0052, null).show();
				}
				break;
			}
			case R.string.str018b:
			{
				UnzipAction opener = new UnzipAction(this, entries[selectedIndex].name);
				ItemInfo sourceEntry = opener.owner.getSelectedItem();
				if(sourceEntry != null && sourceEntry.device.length() == 1 && sourceEntry.enabled && sourceEntry.path.length() == 1)
				{
					new Thread(DeleteWarmupTask.INSTANCE).start();
				}
				
				if(sourceEntry == null || sourceEntry.enabled)
				{
					opener.execute();
				}
				else
				{
					opener.owner.host.newDialog().setTitle(R.string.str018b).setMessage(R.string.str00df).setPositiveButton(R.string.str0198, new ActionRemountListener(opener, sourceEntry)).setNegativeButton(R.string.str0052, null).show();
				}
				break;
			}
			case R.string.str017f:
			{
				ZipAction opener = new ZipAction(this);
				ItemInfo sourceEntry = opener.owner.getSelectedItem();
				if(sourceEntry != null && sourceEntry.device.length() == 1 && sourceEntry.enabled && sourceEntry.path.length() == 1)
				{
					new Thread(DeleteWarmupTask.INSTANCE).start();
				}
				
				if(sourceEntry == null || sourceEntry.enabled)
				{
					opener.execute();
				}
				else
				{
					opener.owner.host.newDialog().setTitle(R.string.str017f).setMessage(R.string.str00e0).setPositiveButton(R.string.str0198, new ActionRemountListener(opener, sourceEntry)).setNegativeButton(R.string.str0052, null).show();
				}
				break;
			}
			case R.string.str017e:
			{
				// A successful isCompareReady during menu building set this pair; otherwise the
				// two entries checked in this panel are compared in list order.
				if(leftFile != null && rightFile != null)
				{
					TextComparator.compare(host.activity, leftFile, rightFile);
				}
				else
				{
					List<FileEntry> entries = getSelectedEntries();
					if(entries.size() == 2)
					{
						FileEntry entry2 = entries.get(0);
						FileEntry entry1 = entries.get(1);
						TextComparator.compare(host.activity, new File(entry2.path()), new File(entry1.path()));
					}
				}
				break;
			}
			case R.string.str0193:
			{
				sendSingleFile();
				break;
			}
			case R.string.str0191:
			{
				ProgressDialogTask opener = new ProgressDialogTask(this, (FolderListing) getOtherPane());
				ItemInfo sourceEntry = opener.target.getSelectedItem();
				DialogHost host = opener.owner.host;
				// Linking always asks for confirmation and names the target folder; a disabled
				// record swaps in ApplyClickListener, and no warmup thread is started.
				if(sourceEntry == null || sourceEntry.enabled)
				{
					String message = opener.owner.getString(R.string.str0191, opener.target.parentPath);
					host.newDialog().setTitle(R.string.str0191).setMessage(message).setPositiveButton(R.string.str01ca, new LinkConfirmListener(opener)).setNegativeButton(R.string.str0052, null).show();
				}
				else
				{
					host.newDialog().setTitle(R.string.str0191).setMessage(R.string.str00df).setPositiveButton(R.string.str01ca, new ApplyClickListener(opener, sourceEntry, host)).setNegativeButton(R.string.str0052, null).show();
				}
				break;
			}
			case R.string.str0192:
			{
				FileTransferJob handler = new FileTransferJob(this, (FolderListing) getOtherPane());
				handler.sourceEntry = handler.source.getSelectedItem();
				handler.targetEntry = handler.destination.getSelectedItem();
				if(handler.sourceEntry != null && handler.sourceEntry.device.length() == 1 && handler.sourceEntry.enabled && handler.sourceEntry.path.length() == 1)
				{
					new Thread(DeleteWarmupTask.INSTANCE).start();
				}
				
				// Moving touches both folders, so both mount records must be null or enabled to
				// skip the dialog.
				if((handler.sourceEntry == null || handler.sourceEntry.enabled) && (handler.targetEntry == null || handler.targetEntry.enabled))
				{
					handler.showConfirmation();
				}
				else
				{
					handler.source.host.newDialog().setTitle(R.string.str0192).setMessage(R.string.str00df).setPositiveButton(R.string.str0198, new MoveRemountListener(handler)).setNegativeButton(R.string.str0052, null).show();
				}
				break;
			}
			case R.string.str01a1:
			{
				shareSelected();
				break;
			}
			case R.string.str01a5:
			{
				UploadAction action = new UploadAction(this, (FtpFileList) getOtherPane());
				// The message shows the FTP host followed by the remote folder.
				String message = action.owner.getString(R.string.str01a5, action.target.config.host + action.target.parentPath);
				action.owner.host.newDialog().setTitle(R.string.str01a5).setMessage(message).setPositiveButton(R.string.str01ca, new UploadConfirmListener(action)).setNegativeButton(R.string.str0052, null).show();
				break;
			}
			case R.string.str019a:
			{
				new FileActionHandler(this).onAction();
				break;
			}
			case R.string.str0195:
			{
				PropertiesAction builder = new PropertiesAction(this);
				builder.dialog = new PropertiesDialog(builder.owner, builder);
				List<FileEntry> selectedItems = builder.owner.getSelectedEntries();
				// A single entry fills the per-entry layout; no checked entry or several show
				// totals for the current folder.
				if(selectedItems.size() == 1)
				{
					FileEntry entry = selectedItems.get(0);
					if(entry.isDirectory())
					{
						PropertiesDialog dialog = builder.dialog;
						dialog.entry = entry;
						dialog.fields[0].setText(entry.name);
						dialog.fields[1].setText(entry.parentDir);
						SelectableText.apply(dialog.fields[0]);
						SelectableText.apply(dialog.fields[1]);
						dialog.fields[0].setOnLongClickListener(dialog);
						dialog.fields[1].setOnLongClickListener(dialog);
						if(entry.type == EntryType.FOLDER)
						{
							dialog.fields[2].setText(R.string.str00f6);
						}
						else
						{
							dialog.fields[2].setText(R.string.str016f);
						}
						// Size and counts start at "0"; FolderSizeThread fills them in through
						// SizeUpdateHandler while the progress row is visible.
						dialog.fields[3].setText("0");
						dialog.fields[4].setText(entry.dateText);
						dialog.fields[8].setText("0");
						dialog.fields[9].setText("0");

						// Monospace entries with a link show the target as an underlined,
						// clickable field and hide the permission and owner editors; the others
						// read stat data, and a null stat hides its row.
						if(entry.monospace)
						{
							if(entry.hasLink())
							{
								dialog.fields[10].setText(entry.linkTarget);
								dialog.fields[10].getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
								dialog.fields[10].getPaint().setAntiAlias(true);
								dialog.fields[10].setOnClickListener(dialog);
								ItemPreferences.applyLinkStyle(dialog.fields[10]);
								dialog.permissionEditRow.setVisibility(View.GONE);
								dialog.ownerEditRow.setVisibility(View.GONE);
							}
							else
							{
								dialog.linkRow.setVisibility(View.GONE);
							}
						}
						else
						{
							FileStat stat = PathFormatter.readStat(entry.path(), false, false);
							if(stat != null)
							{
								entry.setOwner(stat.ownerId, stat.ownerName);
								entry.setGroup(stat.groupId, stat.groupName);
							}
							else
							{
								dialog.statRow.setVisibility(View.GONE);
							}
							dialog.linkRow.setVisibility(View.GONE);
						}
						dialog.fields[5].setText(entry.owner);
						dialog.fields[6].setText(entry.group);
						dialog.fields[7].setText(entry.permissions);
						
						dialog.progressRow.setVisibility(View.VISIBLE);
						dialog.dialog.show();
						builder.dialog.dialog.setOnDismissListener(builder);
						SizeUpdateHandler changer = new SizeUpdateHandler(builder);
						FolderSizeThread task = new FolderSizeThread(builder, entry, changer);
						task.start();
					}
					else
					{
						PropertiesDialog dialog = builder.dialog;
						dialog.entry = entry;
						dialog.fields[0].setText(entry.name);
						dialog.fields[1].setText(entry.parentDir);
						SelectableText.apply(dialog.fields[0]);
						SelectableText.apply(dialog.fields[1]);
						dialog.fields[0].setOnLongClickListener(dialog);
						dialog.fields[1].setOnLongClickListener(dialog);
						if(entry.type == EntryType.FILE)
						{
							dialog.fields[2].setText(R.string.str00c7);
						}
						else
						{
							dialog.fields[2].setText(R.string.str016f);
						}
						// Formatted size followed by the raw byte count in parentheses.
						dialog.fields[3].setText(SizeFormatter.format(entry.size) + "(" + entry.size + ")");
						dialog.fields[4].setText(entry.dateText);
						dialog.fileCountRow.setVisibility(View.GONE);
						dialog.folderCountRow.setVisibility(View.GONE);

						if(entry.monospace)
						{
							if(entry.hasLink())
							{
								dialog.fields[10].setText(entry.linkTarget);
								dialog.fields[10].getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
								dialog.fields[10].getPaint().setAntiAlias(true);
								dialog.fields[10].setOnClickListener(dialog);
								ItemPreferences.applyLinkStyle(dialog.fields[10]);
								dialog.permissionEditRow.setVisibility(View.GONE);
								dialog.ownerEditRow.setVisibility(View.GONE);
							}
							else
							{
								dialog.linkRow.setVisibility(View.GONE);
							}
						}
						else
						{
							FileStat stat = PathFormatter.readStat(entry.path(), false, false);
							if(stat != null)
							{
								entry.setOwner(stat.ownerId, stat.ownerName);
								entry.setGroup(stat.groupId, stat.groupName);
							}
							else
							{
								dialog.statRow.setVisibility(View.GONE);
							}
							dialog.linkRow.setVisibility(View.GONE);
						}
						dialog.fields[5].setText(entry.owner);
						dialog.fields[6].setText(entry.group);
						dialog.fields[7].setText(entry.permissions);
						
						if(entry.openable)
						{
							// Only openable files get the extra negative button that opens them.
							dialog.dialog.setButton(DialogInterface.BUTTON_NEGATIVE, dialog.owner.host.getString(R.string.str0058), new PropertiesOpenListener(dialog, entry));
						}
						dialog.dialog.show();
					}
				}
				else
				{
					PropertiesDialog dialog = builder.dialog;
					String path = builder.owner.parentPath;
					dialog.nameRow.setVisibility(View.GONE);
					dialog.fields[1].setText(path);
					SelectableText.apply(dialog.fields[1]);
					dialog.typeRow.setVisibility(View.GONE);
					dialog.dateRow.setVisibility(View.GONE);
					dialog.statRow.setVisibility(View.GONE);
					dialog.fields[3].setText("0");
					dialog.fields[8].setText("0");
					dialog.fields[9].setText("0");
					dialog.linkRow.setVisibility(View.GONE);
					
					dialog.progressRow.setVisibility(View.VISIBLE);
					dialog.dialog.setButton(DialogInterface.BUTTON_NEUTRAL, dialog.owner.host.getString(R.string.str0223), dialog);
					dialog.dialog.setButton(DialogInterface.BUTTON_NEGATIVE, dialog.owner.host.getString(R.string.str004b), dialog);
					dialog.dialog.setButton(DialogInterface.BUTTON_POSITIVE, dialog.owner.host.getString(R.string.str0063), dialog);
					// The button views exist only after show(), so the reorder below must come
					// after it.
					dialog.dialog.show();

					// Move the second button of the button bar to the third place
					ViewGroup dialogButtonGroup = (ViewGroup) dialog.dialog.getButton(DialogInterface.BUTTON_POSITIVE).getParent();
					View buttonElement = dialogButtonGroup.getChildAt(1);
					dialogButtonGroup.removeViewAt(1);
					dialogButtonGroup.addView(buttonElement, 2);

					builder.dialog.dialog.setOnDismissListener(builder);
					SizeUpdateHandler changer = new SizeUpdateHandler(builder);
					// SelectionSizeThread totals every selected entry and reports through the same
					// handler type as the single-folder case.
					SelectionSizeThread task = new SelectionSizeThread(builder, selectedItems, changer);
					task.start();
				}
				break;
			}
			case R.string.str0184:
			{
				DeleteController action = new DeleteController(this);
				// Same record check as above, but the question for a disabled record goes through
				// DeleteClickListener, and an enabled one leads to confirmDelete.
				ItemInfo sourceEntry = action.owner.getSelectedItem();
				if(sourceEntry != null && sourceEntry.device.length() == 1 && sourceEntry.enabled && sourceEntry.path.length() == 1)
				{
					new Thread(DeleteWarmupTask.INSTANCE).start();
				}
				
				if(sourceEntry == null || sourceEntry.enabled)
				{
					action.confirmDelete();
				}
				else
				{
					action.owner.host.newDialog().setTitle(R.string.str0184).setMessage(R.string.str00e0).setPositiveButton(R.string.str0198, new DeleteClickListener(action, sourceEntry)).setNegativeButton(R.string.str0052, null).show();
				}
				break;
			}
			case R.string.str0185:
			{
				MultiDexAction compare = new MultiDexAction(this);
				// MultiDexAction supplies the list items; the dialog opens with show(false).
				new ListDialog(compare, compare.owner.host.activity).setTitle(R.string.str0185).setItems(compare.getItems()).show(false);
				break;
			}
		}
	}

	@Override
	public final void clearEntries(boolean resetCount)
	{
		// resetCount is ignored; getView tolerates the null array, while other methods index
		// entries directly, so a rescan has to follow before they run.
		this.entries = null;
	}
}

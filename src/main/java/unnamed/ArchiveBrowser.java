/*
 * Shows the contents of one zip archive as a browsable list in a file pane, with ArchiveEntry rows
 * in the entries array for the folder named by the current path. Both constructors open the
 * archive, either through a DocumentFile or a plain File, and add its path to the shared static
 * openArchivePaths set; onClose closes it, removes the path and deletes the cache folder.
 * Navigation methods set a new current path and then rebuild entries with EntryLoader, and most of
 * them also call loadListing. The lastModifiedTime read at open is compared in handleEvent, so a
 * changed archive is reloaded and a missing one is closed. Menu and action callbacks pass the
 * selected entries to task, dialog and thread classes, and saveState writes what a later restore
 * needs.
 */
package unnamed;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.provider.DocumentFile;
import android.widget.AdapterView;

import bin.mt.mtza.App;
import bin.mt.mtza.Main;
import bin.mt.mtza.R;
import bin.mt.preference.FileMenuSortPreference;
import bin.mt.ui.FastScrollerListView;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

/**
 * The entries array holds only the rows of the folder now shown. Each navigation replaces it as a
 * whole rather than editing it, so any index into it, such as selectedIndex, is valid only for the
 * current folder.
 */
public final class ArchiveBrowser extends BaseFileList<ArchiveEntry> {
    /**
     * DocumentFile found for the source path. When it is non-null, existence, timestamps and
     * opening all go through it, and sourceFile is used for these only when it is null.
     */
    private final DocumentFile document;
    private final File sourceFile;
    /**
     * True when this browser was opened from a FolderListing, or when the saved state says so. It
     * decides the boolean passed for action types 4 and 3 in buildActionItems. In the other pane's
     * copy, it decides whether action type 0 gets a real action id.
     */
    private final boolean isSpecialSource;
    public final String sourcePath;
    /**
     * Temporary folder under AppConfig.primaryTempDir that holds this browser's cache files (see
     * getCacheFile). onClose deletes it, and the first constructor also deletes a leftover folder
     * with the same name.
     */
    public final File cacheDir;
    /**
     * Timestamp of the archive as seen when it was opened or saved. handleEvent compares it with a
     * fresh readLastModified to spot changes on disk.
     */
    long lastModifiedTime;
    /**
     * Open archive handle, set by openArchive in the constructors and in reopen. It stays null
     * when the restoring constructor defers loading, which is why onClose checks it for null
     * before closing.
     */
    public ZipArchive archive;

    // Marks the entries whose names are queued in selection as selected or as highlighted
    final void applyPendingMarks(boolean select) {
        // With select set, selection mode is switched on before any entry is marked, so the marks
        // land in an active selection.
        if (select) {
            this.setSelectionMode(true);
        }
        // Remembers the first marked row so the list can scroll to it. The value stays -1 when no
        // name matched, and then the list is refreshed but not scrolled.
        int firstIndex = -1;
        // Every entry is rewritten for the chosen kind of mark: names found in selection get the
        // flag and all others lose it. For example, with entries a, b, c, selection {c} and select
        // true, only c ends up selected, firstIndex is 2 and the list scrolls to row 2.
        for (int i = 0; i < this.entries.length; i++) {
            ListEntry entry = this.entries[i];
            if (this.selection.contains(entry.name)) {
                if (firstIndex == -1) {
                    firstIndex = i;
                }
                if (select) {
                    entry.selected = true;
                    this.selectedCount++;
                } else {
                    entry.highlighted = true;
                }
            } else if (select) {
                entry.selected = false;
            } else {
                entry.highlighted = false;
            }
        }
        // When nothing ended up selected, selection mode is switched off again. This also runs in
        // highlight mode.
        if (this.selectedCount == 0) {
            this.setSelectionMode(false);
        }
        // The queue of names is consumed, so the next call only marks names added after this one.
        this.selection.clear();
        // While restoring, only the flags are set, with no redraw or scroll. refreshList receives
        // true in highlight mode and false in select mode.
        if (!this.restoring) {
            this.refreshList(!select);
            if (firstIndex != -1) {
                this.scrollToItem(firstIndex);
            }
        }
    }

    @Override
    final byte getKind() {
        // A fixed kind code of 1 for this list class.
        return 1;
    }

    /**
     * Opens the archive at path from an existing list, taking its tab id and sort index. The
     * timestamp is read before openArchive, so a change after this point is seen later. An
     * IOException from opening propagates before the path is added to openArchivePaths.
     */
    public ArchiveBrowser(DialogHost host, String path, FastScrollerListView listView, boolean isLeft, BaseFileList source) throws IOException {
        super(host, listView, isLeft, source.tabId);
        this.isSpecialSource = source instanceof FolderListing;
        // the cache folder name gets a time based suffix
        this.cacheDir = new File(AppConfig.primaryTempDir, FileNames.encode(path) + (System.currentTimeMillis() % 1000L));
        // A folder left over under the same name is removed, so this browser starts with an empty
        // cache.
        if (this.cacheDir.exists()) {
            FileUtils.delete(this.cacheDir);
        }
        this.sortIndex = source.sortIndex;
        this.sourcePath = path;
        this.sourceFile = new File(path);
        this.document = SafFileAccess.getDocumentFile(path);
        this.lastModifiedTime = readLastModified();
        this.archive = openArchive();
        // The root path is set before EntryLoader runs, so the first listing is the archive's top
        // level.
        super.setCurrentPath("/");
        this.entries = EntryLoader.loadEntries(this);
        // Reached only after opening and loading succeeded, so a failed open never registers the
        // path.
        openArchivePaths.add(path);
    }

    public final File getCacheFile() {
        // The name is the encoded concatenation of the archive path and getDisplayName, which
        // includes the folder inside the archive. Each folder therefore maps to its own file
        // inside cacheDir.
        return new File(this.cacheDir, FileNames.encode(this.sourcePath + getDisplayName()));
    }

    /**
     * When a DocumentFile exists, its answer is final and any Throwable it throws counts as
     * absent; the plain File is checked only when there is no DocumentFile.
     */
    private boolean archiveExists() {
        try {
            if (this.document != null) {
                return this.document.exists();
            }
        } catch (Throwable ex) {
            return false;
        }
        return this.sourceFile.exists();
    }

    /**
     * Same source choice as archiveExists. A failure gives 0L, which differs from any nonzero
     * stored time, so handleEvent then starts a reload.
     */
    final long readLastModified() {
        try {
            if (this.document != null) {
                return this.document.lastModified();
            }
        } catch (Throwable ex) {
            return 0L;
        }
        return this.sourceFile.lastModified();
    }

    /**
     * Per-browser clipboard. A non-empty items list adds the str026a menu item, and the clipboard
     * is handed to ClipboardActions for the str019e and str026a items.
     */
    ClipboardHolder clipboard = new ArchiveClipboard(this);

    /**
     * Rebuilds a browser from saved state. The sort index is looked up again from the source path
     * through ItemPreferences.indexOf rather than taken from the list it came from.
     */
    public ArchiveBrowser(DialogHost host, ArchiveState state) throws IOException {
        super(host, state);
        this.isSpecialSource = state.isSpecial();
        this.sourcePath = state.getSourcePath();
        this.lastModifiedTime = state.getLastModified();
        this.sortIndex = ItemPreferences.indexOf(state.getSourcePath());
        // Same naming as in the first constructor (encoded path plus the current millisecond count
        // modulo 1000, so a suffix from 0 to 999), but an existing folder is not deleted here.
        this.cacheDir = new File(AppConfig.primaryTempDir, FileNames.encode(this.sourcePath) + (System.currentTimeMillis() % 1000L));
        this.sourceFile = new File(this.sourcePath);
        this.document = SafFileAccess.getDocumentFile(this.sourcePath);
        openArchivePaths.add(this.sourcePath);
        // The folder pane the archive replaced is not saved: the archive's folder comes back as its tab.
        this.paneId = host.tabs.add(new FolderListing(host, this.listView, this.sourceFile.getParent(), this.isLeft));
        // While restoring, opening and loading are put off and pendingLoad records that they are
        // still owed, so archive and entries stay unset. Otherwise the steps match reopen: open,
        // load, then restoreState.
        if (this.restoring) {
            this.pendingLoad = true;
            return;
        }
        this.archive = openArchive();
        this.entries = EntryLoader.loadEntries(this);
        this.restoreState();
    }

    final ZipArchive openArchive() throws IOException {
        // Only the DocumentFile variant is given App.defaultEncoding; the File-only constructor
        // gets no encoding argument.
        return this.document != null ? new ZipArchive(this.sourceFile, this.document, App.defaultEncoding) : new ZipArchive(this.sourceFile);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Main.pendingActions is keyed by tab id. The action is removed before it runs, so it runs
        // once even if running it leads to another resume.
        Runnable action = Main.pendingActions.get(this.tabId);
        if (action != null) {
            Main.pendingActions.remove(this.tabId);
            action.run();
        }

    }

    /**
     * Paths of archives open in any browser, shared by all instances. Both constructors add to it
     * and onClose removes from it. Being a set, two browsers on the same path leave one entry,
     * which the first close removes.
     */
    public static final HashSet<String> openArchivePaths = new HashSet<>();

    @Override
    public final void reloadAfterDelete() {
        // Rebuilds the rows from the archive object already open, without reopening the file. The
        // list view is disabled while entries are swapped.
        this.listView.setEnabled(false);
        this.setSelectionMode(false);
        this.entries = EntryLoader.loadEntries(this);
        this.loadListing();
        this.listView.setEnabled(true);
    }

    @Override
    public final void reopen() throws IOException {
        // The base reopen runs first, then the archive is reopened and the rows rebuilt, the same
        // tail as the non-restoring path of the restore constructor.
        super.reopen();
        this.archive = openArchive();
        this.entries = EntryLoader.loadEntries(this);
        this.restoreState();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        // A recycled row keeps its holder unless the theme changed since it was built
        // (themeChangeCount differs). In that case it is dropped and a fresh row is inflated, so
        // no old theme colors survive.
        if (convertView != null) {
            holder = (ItemHolder) convertView.getTag();
            if (holder.themeVersion != ThemeManager.themeChangeCount) {
                convertView = null;
            }
        } else {
            holder = null;
        }
        if (convertView == null) {
            convertView = this.host.activity.getLayoutInflater().inflate(R.layout.layout0095, parent, false);
            holder = new ItemHolder();
            holder.nameView = convertView.findViewById(R.id.id0082);
            holder.sizeView = convertView.findViewById(R.id.id0083);
            holder.arrowView = convertView.findViewById(R.id.id0081);
            holder.dateView = convertView.findViewById(R.id.id007f);
            holder.iconView = convertView.findViewById(R.id.id0080);
            convertView.setTag(holder);
        }
        // A position beyond the current entries leaves the row content as it was, and only the
        // text settings below are applied.
        if (this.entries.length > position) {
            ArchiveEntry entry = this.entries[position];
            // Background and name color are set on every call, because selection and highlight
            // change without the row's entry changing.
            if (this.selectionMode) {
                convertView.setBackgroundColor(entry.selected ? ThemeManager.colorSelection : Color.TRANSPARENT);
            } else {
                convertView.setBackgroundColor(Color.TRANSPARENT);
            }
            if (entry.highlighted) {
                holder.nameView.setTextColor(ThemeManager.colorAccent);
            } else {
                holder.nameView.setTextColor(ThemeManager.colorListText);
            }
            // Name, size, date and icon are rebound only when the holder shows a different entry
            // object, which skips work when the same row is redrawn.
            if (holder.entry != entry) {
                holder.entry = entry;
                holder.nameView.setText(entry.name);
                holder.arrowView.setVisibility(View.INVISIBLE);
                holder.arrowView.setText(null);
                // Placeholder rows have no size or date. Entries of kind UNKNOWN show a date but
                // no size.
                if (!entry.isPlaceholder()) {
                    if (entry.kind == EntryKind.UNKNOWN) {
                        holder.sizeView.setText(null);
                    } else {
                        holder.sizeView.setText(SizeFormatter.format(entry.size));
                    }
                    holder.dateView.setText(entry.dateText);
                } else {
                    holder.sizeView.setText(null);
                    holder.dateView.setText(null);
                }
                entry.loadIcon(holder.iconView, this);
            }
        }
        // Line limit and text sizes are cached in the holder and reapplied only when the AppConfig
        // values differ, so a settings change reaches rows as they are redrawn.
        if (holder.maxLines != AppConfig.fileNameMaxLine) {
            holder.maxLines = AppConfig.fileNameMaxLine;
            holder.nameView.setSingleLine(holder.maxLines == 1);
            holder.nameView.setMaxLines(holder.maxLines);
        }
        if (holder.textSizeLevel != AppConfig.fileListSize) {
            holder.textSizeLevel = AppConfig.fileListSize;
            // Levels 1, 2 and 3 give the name 13, 14 and 15 sp and the other texts 10, 11 and 11
            // sp. Any other level leaves the sizes untouched but is still recorded.
            if (AppConfig.fileListSize == 1) {
                holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
                holder.sizeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
                holder.arrowView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
                holder.dateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
            } else if (AppConfig.fileListSize == 2) {
                holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                holder.sizeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f);
                holder.arrowView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f);
                holder.dateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f);
            } else if (AppConfig.fileListSize == 3) {
                holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
                holder.sizeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f);
                holder.arrowView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f);
                holder.dateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f);
            }
        }
        return convertView;
    }

    @Override
    public final void reload() {
        // Reload runs on OpenArchiveThread, which gets the old rows, and OpenArchiveListener gets
        // the loading dialog. Selection mode is switched off before the thread starts.
        LoadingDialog loadingDialog = this.host.newLoadingDialog(R.string.str0235);
        OpenArchiveListener listener = new OpenArchiveListener(this, loadingDialog);
        this.setSelectionMode(false);
        ArchiveEntry[] oldEntries = this.entries;
        new OpenArchiveThread(this, listener, oldEntries).start();
    }

    @Override
    public final void navigateTo(boolean reopen, String path, boolean select) {
        // A relative path is made absolute, for example "res/" becomes "/res/". The path is set
        // only when it differs from the current one.
        if (path != null) {
            if (!path.startsWith("/")) {
                path = "/" + path;
            }
            if (!path.equals(this.currentPath)) {
                this.setNavigating(true);
                setCurrentPath(path);
            }
        }
        // With reopen, the work goes to RefreshArchiveThread and the select flag goes to its
        // listener. Without it, the rows are rebuilt right here and applyPendingMarks runs after,
        // so the queued names are matched against the new rows.
        if (reopen) {
            LoadingDialog loadingDialog = this.host.newLoadingDialog(R.string.str0235);
            RefreshArchiveListener listener = new RefreshArchiveListener(this, loadingDialog, select);
            this.setSelectionMode(false);
            ArchiveEntry[] oldEntries = this.entries;
            new RefreshArchiveThread(this, listener, oldEntries).start();
            return;
        }
        this.listView.setEnabled(false);
        this.setSelectionMode(false);
        this.entries = EntryLoader.loadEntries(this);
        this.listView.setEnabled(true);
        applyPendingMarks(select);
    }

    // Closes the list when the archive is gone and reloads it when it changed on disk
    @Override
    public final boolean handleEvent(FileEvent event) {
        // Type 1 rescans a folder. Nothing is checked while restoring is set.
        switch (event.type) {
            case 1:
                if (!this.restoring) {
                    // Existence is checked first: a missing archive closes the pane and the method
                    // returns false. An existing archive whose timestamp differs is reloaded and
                    // the method returns true.
                    if (!archiveExists()) {
                        this.onClose(true);
                        break;
                    }
                    if (readLastModified() != this.lastModifiedTime) {
                        this.reload();
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu) {
        // Each item uses its string id as both item id and title, which is what
        // onOptionsItemSelected switches on.
        menu.add(0, R.string.str0196, 0, R.string.str0196).setIcon(ThemeManager.iconReplace);
        if (hasSelection()) {
            menu.add(0, R.string.str0272, 0, R.string.str0272).setIcon(ThemeManager.iconShare);
        }
        menu.add(0, R.string.str019e, 0, R.string.str019e).setIcon(ThemeManager.iconUndo);
        // Added only for source names ending in ".apk", compared case-insensitively, so "App.APK"
        // qualifies.
        if (this.sourceFile.getName().toLowerCase().endsWith(".apk")) {
            menu.add(0, R.string.str0048, 0, R.string.str0048).setIcon(ThemeManager.iconUndo);
        }
        if (this.clipboard.items.size() > 0) {
            menu.add(0, R.string.str026a, 0, R.string.str026a).setIcon(ThemeManager.iconPaste);
        }
        menu.add(0, R.string.str01a2, 0, R.string.str01a2).setIcon(ThemeManager.iconCopy);
        // AppConfig.zipBackOperation picks which of two items appears. refresh reads the same flag
        // to choose between onClose and exitList when leaving the archive root.
        if (AppConfig.zipBackOperation) {
            menu.add(0, R.string.str018e, 0, R.string.str018e).setIcon(ThemeManager.iconPause);
        } else {
            menu.add(0, R.string.str017d, 0, R.string.str017d).setIcon(ThemeManager.iconStop);
        }
    }

    @Override
    public final void onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.string.str0048: {
                // getButton is called after show because an AlertDialog creates its buttons only
                // when it is shown. The positive button's listener is set there directly.
                DialogWrapper apkDialog = new ApkActionDialog(this, this.host);
                apkDialog.dialog.show();
                apkDialog.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(apkDialog.positiveClickListener);
                return;
            }
            case R.string.str017d:
                this.onClose(true);
                return;
            case R.string.str018e:
                this.exitList();
                break;
            case R.string.str0196:
                this.reload();
                return;
            case R.string.str019e:
                new ClipboardActions(this, this.clipboard);
                return;
            case R.string.str01a2:
                new EncodingOptionsDialog(null, this, false);
                return;
            case R.string.str026a:
                ClipboardActions.pasteInto(this.host, this.clipboard, this);
                return;
            case R.string.str0272:
                // A tip keyed "sel_all" is shown, then selection mode is switched on and every row
                // is selected.
                ForbidTipDialog.show(this.host.activity, "sel_all", R.string.str020c);
                this.setSelectionMode(true);
                this.selectAll();
                return;
            default:
                break;
        }
    }

    public final String getDisplayName() {
        // Archive file name followed by the folder inside it, for example "a.zip" and "/res/" give
        // "a.zip/res/".
        return this.sourceFile.getName() + this.parentPath;
    }

    /** The folder inside the archive, without its trailing "/" ("/" at the root). */
    @Override
    public final String getFolderPath() {
        // Worked example: "/res/" gives "/res", while "/" has length 1 and is returned as it is.
        return this.parentPath.length() > 1 ? this.parentPath.substring(0, this.parentPath.length() - 1) : this.parentPath;
    }

    public final boolean supportsNavigation() {
        return true;
    }

    @Override
    public final void updateTitle() {
        // Only the pane on the active side changes the title. Invalidating the menu makes
        // onCreateOptionsMenu run again with the current selection and clipboard state.
        if (!this.restoring && Main.leftActive == this.isLeft) {
            this.host.activity.setTitle(this.getDisplayName());
            this.host.activity.supportInvalidateOptionsMenu();
        }
    }

    @Override
    public final ListShortcut createShortcut() {
        String name = this.sourceFile.getName();
        ListShortcut shortcut;
        // The icon is chosen by the same ".apk" suffix test as the menu, compared
        // case-insensitively.
        shortcut = new ListShortcut(Objects.requireNonNull(App.context), this.host, name, this.sourcePath,
                name.toLowerCase().endsWith(".apk") ? AppConfig.apkShortcutIcon : AppConfig.archiveShortcutIcon);
        return shortcut;
    }

    @Override
    protected final void openPath(String path) {
        // Jumps straight to path, rebuilds the rows and selects the top row, with the list
        // disabled while entries change.
        this.listView.setEnabled(false);
        this.setNavigating(true);
        setCurrentPath(path);
        this.entries = EntryLoader.loadEntries(this);
        this.loadListing();
        this.listView.setSelection(0);
        this.listView.setEnabled(true);
    }

    @Override
    public final void refresh() {
        // In selection mode this only ends the selection. Otherwise goBack decides: when it
        // succeeds, the previous folder is reloaded and its scroll position restored; when it
        // fails, as at the archive root, the archive is left by onClose or exitList, depending on
        // zipBackOperation.
        if (this.selectionMode) {
            this.clearSelection();
            return;
        }
        this.listView.setEnabled(false);
        if (goBack()) {
            this.entries = EntryLoader.loadEntries(this);
            loadListing();
            restorePosition();
        } else {
            if (AppConfig.zipBackOperation) {
                this.onClose(true);
            } else {
                this.exitList();
            }
        }
        // The list is re-enabled on every path, including after the pane was closed.
        this.listView.setEnabled(true);
    }

    @Override
    public final void goForward() {
        if (this.selectionMode) {
            return;
        }
        // With no forward history this acts as the ".." row (refresh), which may leave the
        // archive.
        if (!canGoForward()) {
            this.refresh();
            return;
        }
        // The popped entry gives the target path and its saved row, and saveBackState records the
        // current folder before the path changes.
        NavState previous = this.backStack.pop();
        this.saveBackState();
        super.setCurrentPath(previous.path);
        this.entries = EntryLoader.loadEntries(this);
        this.loadListing();
        this.listView.setSelection(previous.selection);
    }

    @Override
    public final void goUp() {
        if (this.selectionMode || !canGoUp()) {
            return;
        }
        // Goes up using the saved state from parentStack. Unlike the other navigation methods, it
        // passes false to setNavigating.
        final NavState next = parentStack.pop();
        setNavigating(false);
        super.setCurrentPath(next.path);
        this.entries = EntryLoader.loadEntries(this);
        this.loadListing();
        this.listView.setSelection(next.selection);
    }

    @Override
    protected final void buildActionItems(ActionMenu collector) {
        String label;
        BaseFileList otherList = this.getOtherPane();
        // Items follow the order in FileMenuSortPreference.menuOrder, and each type code adds one
        // item. A code with no case adds nothing.
        for (int type : FileMenuSortPreference.menuOrder) {
            int actionId;
            switch (type) {
                case 6:
                    collector.add(R.string.str0195, R.string.str0195, ThemeManager.iconAdd);
                    break;
                case 7:
                    collector.add(R.string.str01a1, -1, ThemeManager.iconRemove);
                    break;
                case 8: {
                    Drawable icon = ThemeManager.iconPlay;
                    // Reads the entry at selectedIndex, so that index must be valid for the
                    // current entries. The action is disabled for multi-selection and for
                    // directories.
                    boolean disabled = this.selectedCount > 1
                            || this.entries[this.selectedIndex].isDirectory();
                    collector.add(R.string.str0193, icon, !disabled);
                    break;
                }
                case 4:
                    collector.add(R.string.str0184, ThemeManager.iconWarning, this.isSpecialSource);
                    break;
                case 5:
                    collector.add(R.string.str017f, -1, ThemeManager.iconDelete);
                    break;
                case 3:
                    Drawable icon = ThemeManager.iconHelp;
                    // Passes true only for a browser with isSpecialSource set and at most one
                    // selected entry.
                    boolean disabled = !this.isSpecialSource || this.selectedCount > 1;
                    collector.add(R.string.str019a, icon, !disabled);
                    break;
                case 2:
                    // The arrow points toward the other pane: after the label on the left side,
                    // before it on the right.
                    if (this.isLeft) {
                        collector.add(this.host.getString(R.string.str0191) + " ->", -1, ThemeManager.iconInfo);
                    } else {
                        collector.add("<- " + this.host.getString(R.string.str0191), -1, ThemeManager.iconInfo);
                    }
                    break;
                case 1:
                    if (this.isLeft) {
                        collector.add(this.host.getString(R.string.str0192) + " ->", -1, ThemeManager.iconSettings);
                    } else {
                        collector.add("<- " + this.host.getString(R.string.str0192), -1, ThemeManager.iconSettings);
                    }
                    break;
                case 0:
                    // The action id depends on the other pane. A FolderListing gets str018b, which
                    // onActionSelected treats as extraction. An ArchiveBrowser gets str017a only
                    // when that archive has isSpecialSource set, and stays at -1 otherwise, and
                    // any other pane also gets -1.
                    actionId = -1;
                    if (otherList instanceof FolderListing) {
                        label = this.host.getString(R.string.str018b);
                        Drawable folderIcon = ThemeManager.iconError;
                        // The arrow points toward the other pane: after the label on the
                        // left side, before it on the right.
                        if (this.isLeft) {
                            label = label + " ->";
                        } else {
                            label = "<- " + label;
                        }
                        collector.add(label, R.string.str018b, folderIcon);
                    } else if (otherList instanceof ArchiveBrowser) {
                        ArchiveBrowser otherArchive = (ArchiveBrowser) otherList;
                        label = this.host.getString(R.string.str017a);
                        Drawable archiveIcon = ThemeManager.iconFile;
                        if (otherArchive.isSpecialSource) {
                            actionId = R.string.str017a;
                        }
                        if (this.isLeft) {
                            label = label + " ->";
                        } else {
                            label = "<- " + label;
                        }
                        collector.add(label, actionId, archiveIcon);
                    } else {
                        label = this.host.getString(R.string.str018b);
                        Drawable defaultIcon = ThemeManager.iconError;
                        if (this.isLeft) {
                            label = label + " ->";
                        } else {
                            label = "<- " + label;
                        }
                        collector.add(label, actionId, defaultIcon);
                    }
                    break;
                case 9:
                    collector.add(R.string.str017b, -1, ThemeManager.iconOpen);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public final void onActionSelected(int id) {
        switch (id) {
            case R.string.str017a: {
                // The cast relies on buildActionItems handing out str017a only when the other pane
                // is an ArchiveBrowser.
                CopyToArchiveTask task = new CopyToArchiveTask(this, (ArchiveBrowser) this.getOtherPane());
                ItemInfo info = task.target.getSelectedItem();
                // All four task actions follow the same steps. For enabled info whose device and
                // path strings are one character long, DeleteWarmupTask starts on its own thread.
                // Info marked not enabled shows a confirmation dialog whose listener continues the
                // task, and the method returns. In all other cases, null info included, the task
                // executes at once.
                if (info != null && info.device.length() == 1 && info.enabled && info.path.length() == 1) {
                    new Thread(DeleteWarmupTask.INSTANCE).start();
                }
                if (info != null && !info.enabled) {
                    task.owner.host.newDialog().setTitle(R.string.str017a).setMessage(R.string.str00df)
                            .setPositiveButton(R.string.str0198, new CopyToArchiveConfirmListener(task, info))
                            .setNegativeButton(R.string.str0052, null).show();
                    return;
                }
                task.execute();
                return;
            }
            case R.string.str0184: {
                ArchiveDeleteTask task = new ArchiveDeleteTask(this);
                ItemInfo info = task.owner.getSelectedItem();
                if (info != null && info.device.length() == 1 && info.enabled && info.path.length() == 1) {
                    new Thread(DeleteWarmupTask.INSTANCE).start();
                }
                if (info != null && !info.enabled) {
                    task.owner.host.newDialog().setTitle(R.string.str0184).setMessage(R.string.str00df)
                            .setPositiveButton(R.string.str0198, new ArchiveDeleteConfirmListener(task, info))
                            .setNegativeButton(R.string.str0052, null).show();
                    return;
                }
                task.execute();
                return;
            }
            case R.string.str018b: {
                // The cast relies on str018b being offered with this id only when the other pane
                // is a FolderListing.
                ExtractToFolderTask task = new ExtractToFolderTask(this, (FolderListing) this.getOtherPane());
                ItemInfo info = task.target.getSelectedItem();
                if (info != null && info.device.length() == 1 && info.enabled && info.path.length() == 1) {
                    new Thread(DeleteWarmupTask.INSTANCE).start();
                }
                if (info != null && !info.enabled) {
                    task.owner.host.newDialog().setTitle(R.string.str018b).setMessage(R.string.str00df)
                            .setPositiveButton(R.string.str0198, new ExtractToFolderConfirmListener(task, info))
                            .setNegativeButton(R.string.str0052, null).show();
                    return;
                }
                task.execute();
                return;
            }
            case R.string.str0193:
                // Opens the entry at selectedIndex, which onItemClick or the selection must have
                // set for the current rows.
                new OpenFileCallback(this, this.entries[this.selectedIndex]).open(null);
                break;
            case R.string.str0195: {
                DetailDialog properties = new DetailDialog(this);
                List<ArchiveEntry> list = this.getSelectedEntries();
                // Exactly one selected entry gets the detailed view. Any other count goes to
                // showMultiple.
                if (list.size() == 1) {
                    ArchiveEntry entry = list.get(0);
                    if (entry.isDirectory()) {
                        properties.entry = entry;
                        properties.fields[0].setText(entry.name);
                        properties.fields[1].setText(DetailDialog.formatTime(entry.modifiedTime));
                        SelectableText.apply(properties.fields[0]);
                        SelectableText.apply(properties.fields[1]);
                        properties.fields[0].setOnLongClickListener(properties);
                        properties.fields[1].setOnLongClickListener(properties);
                        properties.fields[2].setText(R.string.str00f6);
                        // Counts use a plain name-prefix match against every entry in the archive.
                        // For example, the prefix "res/" with entries "res/", "res/a/" and
                        // "res/a/b.png" gives 2 folders and 1 file whenever isDirectory reports
                        // the first two as folders.
                        String prefix = entry.zipEntry.getName();
                        ArchiveZipEntry[] zipEntries = properties.owner.archive.entries;
                        int folderCount = 0;
                        long size = 0L;
                        long compressedSize = 0L;
                        int fileCount = 0;
                        // sums up everything stored below this folder
                        for (ArchiveZipEntry zipEntry : zipEntries) {
                            if (zipEntry.getName().startsWith(prefix)) {
                                if (zipEntry.isDirectory()) {
                                    folderCount++;
                                } else {
                                    fileCount++;
                                    size += zipEntry.getSize();
                                    compressedSize += zipEntry.getCompressedSize();
                                }
                            }
                        }
                        // Each size is shown formatted, then as raw bytes in brackets, for example
                        // the formatted text followed by "(2048)".
                        properties.fields[3].setText(String.format("%s(%d)", SizeFormatter.format(size), size));
                        properties.fields[4].setText(String.format("%s(%d)", SizeFormatter.format(compressedSize), compressedSize));
                        properties.fields[5].setText(entry.fullPath);
                        // Folders hide the CRC and extra rows. Files hide the two count rows
                        // instead.
                        properties.crcRow.setVisibility(View.GONE);
                        properties.extraRow.setVisibility(View.GONE);
                        properties.fields[7].setText(String.valueOf(fileCount));
                        properties.fields[8].setText(String.valueOf(folderCount));
                        properties.dialog.show();
                        return;
                    }
                    properties.entry = entry;
                    properties.fields[0].setText(entry.name);
                    properties.fields[1].setText(DetailDialog.formatTime(entry.modifiedTime));
                    properties.fields[6].setText(Long.toHexString(entry.zipEntry.getCrc()).toUpperCase());
                    SelectableText.apply(properties.fields[0]);
                    SelectableText.apply(properties.fields[1]);
                    SelectableText.apply(properties.fields[6]);
                    properties.fields[0].setOnLongClickListener(properties);
                    properties.fields[1].setOnLongClickListener(properties);
                    properties.fields[2].setText(R.string.str00c7);
                    properties.fields[3].setText(SizeFormatter.format(entry.size) + "(" + entry.size + ")");
                    properties.fields[4]
                            .setText(SizeFormatter.format(entry.zipEntry.getCompressedSize()) + "(" + entry.zipEntry.getCompressedSize()
                            + ")");
                    properties.fields[5].setText(entry.fullPath);
                    properties.fileCountRow.setVisibility(View.GONE);
                    properties.folderCountRow.setVisibility(View.GONE);
                    properties.extraRow.setVisibility(View.GONE);
                    // The dialog is shown before the scan. Only the first entry named exactly
                    // "resources.arsc" starts ArscLoader on a new thread.
                    properties.dialog.show();
                    ArchiveZipEntry[] zipEntries = properties.owner.archive.entries;
                    for (ArchiveZipEntry zipEntry : zipEntries) {
                        if (zipEntry.getName().equals("resources.arsc")) {
                            new Thread(new ArscLoader(properties, zipEntry, entry)).start();
                            return;
                        }
                    }
                    return;
                }
                properties.showMultiple(list);
                return;
            }
            case R.string.str019a: {
                // Renames the entry at selectedIndex, using the same confirm-or-execute steps as
                // the other tasks.
                EntryRenameTask task = new EntryRenameTask(this, this.entries[this.selectedIndex]);
                ItemInfo info = task.owner.getSelectedItem();
                if (info != null && info.device.length() == 1 && info.enabled && info.path.length() == 1) {
                    new Thread(DeleteWarmupTask.INSTANCE).start();
                }
                if (info != null && !info.enabled) {
                    task.owner.host.newDialog().setTitle(R.string.str019a).setMessage(R.string.str00df)
                            .setPositiveButton(R.string.str0198, new EntryRenameConfirmListener(task, info))
                            .setNegativeButton(R.string.str0052, null).show();
                    return;
                }
                task.execute();
                return;
            }
            default:
                break;
        }
    }

    @Override
    public final void onClose(boolean selectOtherTab) {
        // The closed flag is set first. A failure closing the zip file is logged, not thrown, so
        // the rest of the cleanup still runs.
        this.closed = true;
        if (this.archive != null) {
            try {
                this.archive.zipFile.close();
            } catch (IOException ex) {
                ErrorLog.log(ex);
            }
        }
        this.entries = null;
        // Removing the path and deleting cacheDir undo what the constructors did.
        openArchivePaths.remove(this.sourcePath);
        if (this.cacheDir.exists()) {
            FileUtils.delete(this.cacheDir);
        }
        // Prefers the tab whose id equals paneId, which the restore constructor sets to the folder
        // tab it adds, and passes !isLeft. If no tab has that id, the first tab is selected when
        // any tab exists.
        if (selectOtherTab) {
            TabManager tabManager = this.host.tabs;
            for (int i = 0; i < tabManager.tabs.size(); i++) {
                if (this.paneId == tabManager.tabs.get(i).id) {
                    tabManager.selectTab(i, !this.isLeft);
                    return;
                }
            }
            if (tabManager.tabs.size() != 0) {
                tabManager.selectTab(0, !this.isLeft);
            }
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In selection mode, taps toggle entries, except placeholder rows, which cannot be
        // selected.
        if (this.selectionMode) {
            if (!this.entries[position].isPlaceholder()) {
                this.toggleEntry(view, position);
            }
            return;
        }
        // The tapped index is stored before branching, so later actions such as open or rename
        // read the tapped entry.
        this.selectedIndex = position;
        ArchiveEntry entry = this.entries[position];
        // A placeholder row behaves like the back step in refresh.
        if (entry.isPlaceholder()) {
            this.refresh();
            return;
        }
        if (entry.isDirectory()) {
            this.listView.setEnabled(false);
            // The current position is saved before entering the folder, so refresh can restore it
            // on the way back.
            this.savePosition();
            this.setNavigating(true);
            this.enterFolder(entry.name);
            this.entries = EntryLoader.loadEntries(this);
            this.loadListing();
            this.listView.setSelection(0);
            this.listView.setEnabled(true);
            return;
        }
        // Images are opened on ImageOpenThread behind a loading dialog. Other types go to
        // FileOpener with an OpenFileCallback.
        if (entry.mimeType.startsWith("image/")) {
            LoadingDialog loadingDialog = this.host.newLoadingDialog(R.string.str00da).show();
            ImageOpenListener listener = new ImageOpenListener(loadingDialog, this);
            new ImageOpenThread(this, entry, listener).start();
            return;
        }
        FileOpener.open(this.host, entry.name, entry.mimeType,
                new OpenFileCallback(this, entry));
    }

    @Override
    protected final void saveState(StateWriter writer) {
        // After the base fields come the flag, the source path, the timestamp and the sort key.
        // Whatever builds ArchiveState must read them in this order.
        super.saveState(writer);
        writer.put(this.isSpecialSource);
        writer.put(this.sourcePath);
        writer.putLong(this.lastModifiedTime);
        // A sortIndex of -1 is replaced with 0, so the lookup in ItemPreferences.items always uses
        // index 0 or higher.
        if (this.sortIndex == -1) {
            this.sortIndex = 0;
        }
        writer.put(ItemPreferences.items.get(this.sortIndex).sortKey);
    }

}

/*
 * Shows the contents of one directory on an FTP server in a file pane, over a single FtpClient
 * connection per pane, and keeps the listings it has fetched in a cache keyed by directory. The
 * full constructor connects, logs in and lists on the calling thread. The restore constructor only
 * reads the settings and leaves connecting to ConnectTask, either at once or on the first
 * loadListing. Listing, navigation and history run as background tasks. Before they touch the
 * server, syncDirectory or changeDirectory makes the server's working directory (currentPath)
 * match the shown folder (parentPath), reconnecting once when a command fails. onClose starts
 * CloseTask on its own thread and deletes the pane's temp folder.
 */
package unnamed;

import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import bin.mt.mtza.App;
import bin.mt.mtza.Main;
import bin.mt.mtza.R;
import bin.mt.preference.FileMenuSortPreference;
import bin.mt.ui.FastScrollerListView;

import java.io.File;
import java.io.IOException;
import java.net.SocketException;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * File list for one FTP session. parentPath is the directory shown, currentPath the last directory the
 * client changed to on the server, and listingCache holds the listings already fetched, keyed by
 * directory.
 */
public final class FtpFileList extends BaseFileList<FileEntry> {
    /**
     * The pane's only connection; it is never replaced, and connect, login and disconnect are all
     * run on this instance.
     */
    public final FtpClient ftpClient;
    /**
     * Read again on every connect and login, and stored into the saved ListState by getState.
     */
    public FtpConfig config;
    /**
     * reconnect spins on a worker thread until this turns non-null after it posts
     * ShowLoadingRunnable to the UI thread; volatile lets the waiting loop see that write. It is
     * reset to null once reconnecting ends.
     */
    volatile LoadingDialog reconnectDialog;
    public final File tempDir;
    /**
     * Keys are the directory paths the listings were stored under (currentPath at that moment),
     * and values are the filtered entry arrays.
     */
    HashMap<String, FileEntry[]> listingCache;
    /**
     * Time in milliseconds of the last back press at the root that showed the toast; it starts at
     * 0, so the first such press only shows the toast.
     */
    private long lastBackPressTime;

    /**
     * Connects on the calling thread and throws an exception whose message is a string resource
     * plus the cause's message, with one prefix for a failed connect and another for a failed
     * login. On success it changes to parentPath as set by the base constructor, filters the
     * listing and caches it.
     */
    public FtpFileList(DialogHost host, FtpConfig config, FastScrollerListView listView,
                       boolean isLeft, BaseFileList old) throws Exception {
        super(host, listView, isLeft, old.tabId);
        this.ftpClient = new FtpClient();
        currentPath = "/";
        this.listingCache = new HashMap<>();
        this.config = config;
        // The folder name uses the millisecond clock modulo 1000, so it ranges from FTP0 to
        // FTP999: a time ending in ...1234567 gives FTP567. A folder left over under that name is
        // deleted first.
        tempDir = new File(AppConfig.primaryTempDir, "FTP" + System.currentTimeMillis() % 1000);
        if (tempDir.exists()) {
            FileUtils.delete(tempDir);
        }
        try {
            ftpClient.setCharset(config.charset);
            ftpClient.connect(config.host, config.port);
        } catch (Exception e) {
            throw new Exception(host.getString(R.string.str0075) + ": " + e.getMessage(), e);
        }
        try {
            ftpClient.login(config.user, config.password);
            // Passive mode is used only when the settings ask for it and the server reported that
            // it supports it.
            ftpClient.usePassive = config.passive && ftpClient.passiveSupported;
            ftpClient.setRootDir(config.rootDir);
        } catch (Exception e) {
            // Connect succeeded here, so the socket is closed before the failure is rethrown.
            ftpClient.disconnect(false);
            throw new Exception(host.getString(R.string.str02f6) + ": " + e.getMessage(), e);
        }
        super.setSelectionMode(config.multiSelect);
        this.ftpClient.changeDirectory(parentPath);
        // currentPath is set only after the server accepted the change, so it records a directory
        // the server is really in.
        currentPath = parentPath;
        entries = EntryFilter.apply(this);
        listingCache.put(currentPath, entries);
    }

    /**
     * Opens no connection here. A pane being restored sets pendingLoad so that its first
     * loadListing starts ConnectTask; any other pane starts ConnectTask right away.
     */
    FtpFileList(DialogHost host, ListState reader) {
        super(host, reader);
        ftpClient = new FtpClient();
        currentPath = "/";
        listingCache = new HashMap<>();
        config = FtpConfig.read(reader);
        tempDir = new File(AppConfig.primaryTempDir, "FTP" + System.currentTimeMillis() % 1000);
        if (tempDir.exists()) {
            FileUtils.delete(tempDir);
        }
        if (restoring) {
            pendingLoad = true;
            return;
        }
        new ConnectTask(this, host).execute();
    }

    /** The base state with the server settings, which the restore constructor reads back. */
    @Override
    public ListState getState() {
        ListState state = super.getState();
        state.extra = config;
        return state;
    }

    // Below the root only the parent entry is listed, at the root nothing
    static void showEmptyListing(FtpFileList list) {
        // parentPath ends with "/", so a length above 1 means below the root: "/pub/" has length 5
        // and gets the parent entry.
        if (list.parentPath.length() > 1) {
            list.entries = new FileEntry[]{FileEntry.createParentEntry()};
            return;
        }
        list.entries = new FileEntry[0];
    }

    // Selects (or highlights) the entries whose names were marked, then clears the marks
    static void applyMarks(FtpFileList list, boolean select) {
        if (select) {
            list.setSelectionMode(true);
        }
        // Index of the first marked entry, which is scrolled into view afterwards; it stays -1
        // when no name matched.
        int firstMatch = -1;
        for (int i = 0; i < list.entries.length; i++) {
            ListEntry entry = list.entries[i];
            // selection holds entry names, so matching is by name alone.
            if (list.selection.contains(entry.name)) {
                if (firstMatch == -1) {
                    firstMatch = i;
                }
                if (select) {
                    entry.selected = true;
                    list.selectedCount++;
                } else {
                    entry.highlighted = true;
                }
            } else if (select) {
                entry.selected = false;
            } else {
                entry.highlighted = false;
            }
        }
        // Also covers the highlight case: if nothing ends up selected, selection mode is left.
        if (list.selectedCount == 0) {
            list.setSelectionMode(false);
        }
        // The marks are used once, so they are cleared whatever matched.
        list.selection.clear();
        // While the pane is being restored the view is not touched.
        if (!list.restoring) {
            // Highlighting jumps to the top first and then scrolls to the first match; selecting
            // keeps the current scroll position.
            list.refreshList(!select);
            if (firstMatch != -1) {
                list.scrollToItem(firstMatch);
            }
        }
    }

    /** Shows the entries again; loadListing would fetch them anew and drop the marks just set. */
    @Override
    public void refreshList(boolean toTop) {
        notifyDataSetChanged();
        if (toTop) {
            listView.setSelection(0);
        }
    }

    /**
     * Runs UpdateViewsTask in the background after parentPath has changed through openPath or by
     * entering a folder.
     */
    private void updateViews() {
        new UpdateViewsTask(this).execute();
    }

    @Override
    public void clearAndReload() {
        // Every cached directory is dropped, so any folder visited later is fetched again as well.
        listingCache.clear();
        loadListing();
    }

    @Override
    public void onBackPressed() {
        // Order of precedence: leave selection mode, then go to the parent folder, and only at the
        // root close on a second press.
        if (selectionMode) {
            clearSelection();
            return;
        }
        if (parentPath.length() > 1) {
            new ParentFolderTask(this).execute();
            return;
        }
        // Two presses at the root within 2000 ms close the pane. For example, a press at t=1000
        // shows the toast, a press at t=2500 (1500 later) closes, and a press at t=3100 (2100
        // later) shows the toast again.
        long t = System.currentTimeMillis() - lastBackPressTime;
        if (t < 2000) {
            onClose(true);
        } else {
            host.showToast(R.string.str02b9);
            lastBackPressTime = System.currentTimeMillis();
        }
    }

    public boolean isLocal() {
        return false;
    }

    @Override
    public void goUp() {
        if (selectionMode || !canGoUp()) {
            return;
        }
        // Ignored in selection mode or when there is no back history.
        new HistoryBackTask(this).execute();
    }

    @Override
    final byte getKind() {
        return 3;
    }

    /** The folder shown without its trailing "/" ("/" at the root); currentPath is the server's. */
    @Override
    public String getFolderPath() {
        // For example, "/pub/" gives "/pub", and "/" stays "/".
        return parentPath.length() > 1 ? parentPath.substring(0, parentPath.length() - 1) : parentPath;
    }

    @Override
    public void reopen() throws IOException {
        try {
            super.reopen();
            try {
                ftpClient.setCharset(config.charset);
                ftpClient.connect(config.host, config.port);
            } catch (Exception e) {
                throw new Exception(host.getString(R.string.str0075) + ": " + e.getMessage(), e);
            }
            try {
                ftpClient.login(config.user, config.password);
                ftpClient.usePassive = config.passive && ftpClient.passiveSupported;
                ftpClient.setRootDir(config.rootDir);
            } catch (Exception e) {
                throw new Exception(host.getString(R.string.str02f6) + ": " + e.getMessage(), e);
            }
            ftpClient.changeDirectory(parentPath);
            currentPath = parentPath;
            entries = EntryFilter.apply(this);
            listingCache.put(currentPath, entries);
        } catch (Throwable t) {
            // sneakyThrow lets the checked Exception built above get past the throws IOException
            // clause unchanged.
            throw sneakyThrow(t);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A download's DeferredDelete (FileDownloadCallback) waits here, keyed by tabId; it is
        // removed before it runs, so it runs once.
        Runnable action = Main.pendingActions.get(tabId);
        if (action != null) {
            Main.pendingActions.remove(tabId);
            action.run();
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused only if it was built under the current theme; otherwise it is
        // discarded and inflated again.
        ItemHolder holder = null;
        if (view != null) {
            holder = (ItemHolder) view.getTag();
            if (holder.themeVersion == ThemeManager.themeChangeCount) {
            } else {
                view = null;
            }
        }
        if (view == null) {
            view = host.activity.getLayoutInflater().inflate(R.layout.layout0095, parent, false);
            holder = new ItemHolder();
            holder.nameView = view.findViewById(R.id.id0082);
            holder.sizeView = view.findViewById(R.id.id0083);
            holder.arrowView = view.findViewById(R.id.id0081);
            holder.dateView = view.findViewById(R.id.id007f);
            holder.iconView = view.findViewById(R.id.id0080);
            view.setTag(holder);
        }
        // entries is null after onClose and can be shorter than the adapter's count while a
        // listing is being swapped, so such rows are left unbound.
        if (entries != null && entries.length > position) {
            FileEntry entry = entries[position];
            // Background and name color are set on every call, since selection and highlight
            // change without the entry changing.
            if (selectionMode) {
                view.setBackgroundColor(entry.selected ? ThemeManager.colorSelection : 0);
            } else {
                view.setBackgroundColor(0);
            }
            if (entry.highlighted) {
                holder.nameView.setTextColor(ThemeManager.colorAccent);
            } else {
                holder.nameView.setTextColor(ThemeManager.colorListText);
            }
            // Text, size, date and icon are bound only when the row holds a different entry object
            // than before, which saves rebinding while scrolling.
            if (holder.entry != entry) {
                holder.entry = entry;
                holder.nameView.setText(entry.name);
                if (entry.isFile()) {
                    holder.sizeView.setText(SizeFormatter.format(entry.size));
                } else {
                    holder.sizeView.setText(null);
                }
                if (!entry.isHeader()) {
                    if (entry.hasLink()) {
                        holder.arrowView.setVisibility(View.VISIBLE);
                        holder.arrowView.setText("->");
                    } else {
                        holder.arrowView.setVisibility(View.INVISIBLE);
                    }
                    holder.dateView.setTypeface(Typeface.DEFAULT);
                    // The date line shows the link target for links and the entry's info text
                    // otherwise.
                    holder.dateView.setText(entry.hasLink() ? entry.linkTarget : entry.info);
                } else {
                    holder.arrowView.setVisibility(View.INVISIBLE);
                    holder.arrowView.setText(null);
                    holder.dateView.setText(null);
                }
                entry.loadIcon(holder.iconView, this);
            }
        }
        // The holder caches the line setting and applies it only when the setting has changed.
        if (holder.maxLines != AppConfig.fileNameMaxLine) {
            holder.maxLines = AppConfig.fileNameMaxLine;
            holder.nameView.setSingleLine(holder.maxLines == 1);
            holder.nameView.setMaxLines(holder.maxLines);
        }
        // Size levels 1 to 3 set the name and detail sizes (level 2: 14sp name, 11sp details). Any
        // other level leaves the sizes unchanged.
        if (holder.textSizeLevel != AppConfig.fileListSize) {
            holder.textSizeLevel = AppConfig.fileListSize;
            if (AppConfig.fileListSize == 1) {
                holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                holder.sizeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                holder.arrowView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                holder.dateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            } else if (AppConfig.fileListSize == 2) {
                holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                holder.sizeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                holder.arrowView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                holder.dateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            } else if (AppConfig.fileListSize == 3) {
                holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                holder.sizeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                holder.arrowView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                holder.dateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            }
        }
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu) {
        menu.add(0, R.string.str0196, 0, R.string.str0196).setIcon(ThemeManager.iconReplace);
        menu.add(0, R.string.str019e, 0, R.string.str019e).setIcon(ThemeManager.iconFolder);
        if (!busy) {
            // The item that enables selection mode and selects every entry is offered only when
            // the pane is not busy and hasSelection is true.
            if (hasSelection()) {
                menu.add(0, R.string.str0272, 0, R.string.str0272).setIcon(ThemeManager.iconShare);
            }
        }
        menu.add(0, R.string.str01a2, 0, R.string.str01a2).setIcon(ThemeManager.iconCopy);
        menu.add(0, R.string.str018e, 0, R.string.str018e).setIcon(ThemeManager.iconPause);
        menu.add(0, R.string.str0186, 0, R.string.str0186).setIcon(ThemeManager.iconStop);
    }

    @Override
    public void onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.string.str0186: {
                // Closes and switches to a tab; the pause item instead calls exitList.
                onClose(true);
                return;
            }
            case R.string.str018e: {
                exitList();
                return;
            }
            case R.string.str0196: {
                loadListing();
                return;
            }
            case R.string.str019e: {
                new NewFolderDialog(this);
                return;
            }
            case R.string.str01a2: {
                new EncodingOptionsDialog(null, this, false);
                return;
            }
            case R.string.str0272: {
                ForbidTipDialog.show(host.activity, "sel_all", R.string.str020c);
                setSelectionMode(true);
                selectAll();
                return;
            }
            default: {
                return;
            }
        }
    }

    @Override
    protected void buildActionItems(ActionMenu builder) {
        BaseFileList current = getOtherPane();
        for (int item : FileMenuSortPreference.menuOrder) {
            switch (item) {
                case 0: {
                    String title = host.getString(R.string.str0187);
                    if (isLeft) {
                        // The arrow points toward the other pane: "title ->" on the left, "<-
                        // title" on the right.
                        title = title + " ->";
                    } else {
                        title = "<- " + title;
                    }
                    builder.add(title, current instanceof FolderListing ? R.string.str0187 : -1,
                            ThemeManager.iconSettings);
                    break;
                }
                case 1: {
                    builder.add(host.getString(R.string.str0192), R.string.str0192,
                            ThemeManager.iconHelp);
                    break;
                }
                case 2: {
                    if (isLeft) {
                        builder.add(host.getString(R.string.str0191) + " ->",
                                -1, ThemeManager.iconInfo);
                    } else {
                        builder.add("<- " + host.getString(R.string.str0191),
                                -1, ThemeManager.iconInfo);
                    }
                    break;
                }
                case 3: {
                    builder.add(R.string.str019a, R.string.str019a,
                            ThemeManager.iconArrowUp);
                    break;
                }
                case 4: {
                    builder.add(R.string.str0184, R.string.str0184,
                            ThemeManager.iconWarning);
                    break;
                }
                case 5: {
                    builder.add(R.string.str018b, -1, ThemeManager.iconError);
                    break;
                }
                case 6: {
                    builder.add(R.string.str0195, R.string.str0195,
                            ThemeManager.iconAdd);
                    break;
                }
                case 7: {
                    builder.add(R.string.str01a1, -1, ThemeManager.iconRemove);
                    break;
                }
                case 8: {
                    // The third argument is true only when exactly one non-directory entry is
                    // selected. Two selected files give false.
                    builder.add(R.string.str0193,
                            ThemeManager.iconPlay,
                            !(selectedCount > 1 || entries[selectedIndex].isDirectory()));
                    break;
                }
                case 9: {
                    builder.add(R.string.str017b, -1, ThemeManager.iconOpen);
                }
            }
        }
    }

    @Override
    public void navigateTo(boolean force, String file, boolean preferTab) {
        // A path without a leading slash gets one ("pub" becomes "/pub"). The list is disabled
        // until NavigateTask, started only when force is set, finishes.
        if (file != null) {
            if (!file.startsWith("/")) {
                file = "/" + file;
            }
            if (!file.equals(parentPath)) {
                listView.setEnabled(false);
                setCurrentPath(file);
            }
        }
        if (force) {
            new NavigateTask(this, preferTab).execute();
        }
    }

    @Override
    public boolean handleEvent(FileEvent event) {
        // No file events are consumed by this pane.
        return false;
    }

    @Override
    public void loadListing() {
        // A restored pane connects first; ConnectTask lists it again when it is done.
        if (pendingLoad) {
            pendingLoad = false;
            new ConnectTask(this, host).execute();
            return;
        }
        new LoadListingTask(this).execute();
    }

    public void evictCache(String onlyPath) {
        // The key must match the form the listing was stored under, currentPath with its trailing
        // slash.
        listingCache.remove(onlyPath);
    }

    @Override
    public void reload() {
        // Lists the folder again from the server, not from the cache (LoadListingTask).
        loadListing();
    }

    /** The parent entry's action, which in this pane is the back key's. */
    @Override
    public void refresh() {
        onBackPressed();
    }

    @Override
    public void updateTitle() {
        // Only the pane on the active side sets the activity title, which is the server's title
        // followed by the shown folder; the subtitle comes from pendingState.
        if (!restoring && Main.leftActive == isLeft) {
            host.activity.setTitle(config.getTitle() + parentPath);
            host.activity.setSubtitle(pendingState);
        }
    }

    @Override
    protected void openPath(String path) {
        // Taps are blocked until UpdateViewsTask has shown the new folder.
        listView.setEnabled(false);
        setCurrentPath(path);
        updateViews();
    }

    @Override
    public void goForward() {
        // Ignored in selection mode or when there is no forward history.
        if (selectionMode || !canGoForward()) {
            return;
        }
        new HistoryForwardTask(this).execute();
    }

    /**
     * Brings the server's working directory to parentPath before a command. The connection is
     * dropped first, so reconnect skips its ping test and opens a new one. If the retry also
     * fails, the exception propagates and currentPath keeps its old value.
     */
    public void syncDirectory() {
        if (!parentPath.equals(currentPath)) {
            try {
                ftpClient.changeDirectory(parentPath);
            } catch (Exception e) {
                if (ftpClient.isConnected()) {
                    ftpClient.disconnect(false);
                }
                reconnect();
                ftpClient.changeDirectory(parentPath);
            }
            currentPath = parentPath;
        }
    }

    @Override
    public ListShortcut createShortcut() {
        // The shortcut points at the server's root path with a trailing slash.
        return new ListShortcut(Objects.requireNonNull(App.context),
                host, config.name, config.getRootPath() + "/",
                AppConfig.archiveShortcutIcon);
    }

    /**
     * Returns at once if a still-open connection answers a ping. Otherwise it opens a new
     * connection behind a loading dialog, logs in, and changes back to parentPath so currentPath
     * matches the server. Any failure is rethrown unchecked.
     */
    public void reconnect() {
        try {
            if (ftpClient.isConnected()) {
                // try to detect broken connection
                try {
                    // An answered ping means the connection is alive, and nothing else is done.
                    ftpClient.ping();
                    return;
                } catch (Exception e) {
                    ErrorLog.log(e);
                    if (ftpClient.isConnected()) {
                        ftpClient.disconnect(false);
                    }
                }
            }
            // wait until the loading dialog has been created on the UI thread
            host.activity.runOnUiThread(new ShowLoadingRunnable(this));
            while (reconnectDialog == null) {
                // Polls every millisecond; reconnectDialog is volatile so the write from the UI
                // thread is seen here.
                SystemClock.sleep(1);
            }
            // The dialog is dismissed and reconnectDialog reset even when reconnecting fails, so
            // the next call waits for a fresh dialog.
            try {
                try {
                    ftpClient.setCharset(config.charset);
                    ftpClient.connect(config.host, config.port);
                } catch (Exception e) {
                    throw new Exception(host.getString(R.string.str0075) + ": " + e.getMessage(), e);
                }
                try {
                    ftpClient.login(config.user, config.password);
                    ftpClient.usePassive = config.passive && ftpClient.passiveSupported;
                    ftpClient.setRootDir(config.rootDir);
                } catch (Exception e) {
                    throw new Exception(host.getString(R.string.str02f6) + ": " + e.getMessage(), e);
                }
                ftpClient.changeDirectory(parentPath);
                // After a new login the server starts at its root directory, so the shown folder
                // is entered again before currentPath is updated.
                currentPath = parentPath;
            } finally {
                reconnectDialog.dismiss();
                reconnectDialog = null;
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In selection mode the parent entry cannot be toggled. Otherwise selectedIndex is
        // recorded for the action items, the parent entry acts like the back key, a folder is
        // entered, and a file is opened unless the pane is busy.
        if (selectionMode) {
            if (entries[position].isHeader()) {
                return;
            }
            toggleEntry(view, position);
        } else {
            selectedIndex = position;
            FileEntry entry = entries[position];
            if (entry.isHeader()) {
                onBackPressed();
                return;
            }
            if (entry.isDirectory()) {
                setNavigating(true);
                // Disabled so that no second tap lands while UpdateViewsTask loads the folder.
                listView.setEnabled(false);
                enterFolder(entry.name);
                updateViews();
                return;
            }
            if (!busy) {
                FileOpener.open(host, entry.name, entry.mimeType, new OpenFileCallback(this, entry));
            }
        }
    }

    @Override
    protected void onActionSelected(int itemId) {
        // The ids come from buildActionItems, which passes the string resource of each action it
        // offers.
        switch (itemId) {
            case R.string.str0184: {
                FtpDeleter deleter = new FtpDeleter(this);
                // Deleting runs only from the confirmation dialog's positive button.
                deleter.list.host.newDialog().setTitle(R.string.str0184)
                        .setMessage(deleter.list.getString(R.string.str0184))
                        .setPositiveButton(R.string.str01ca, new DeleteConfirmListener(deleter))
                        .setNegativeButton(R.string.str0052, null).show();
                return;
            }
            case R.string.str0187: {
                // The cast holds because buildActionItems gives this id only when the other pane
                // is a FolderListing.
                FileTransfer transfer = new FileTransfer(this, (FolderListing) getOtherPane());
                ItemInfo mountInfo = transfer.folder.getSelectedItem();
                if (mountInfo != null && mountInfo.device.length() == 1 && mountInfo.enabled
                        && mountInfo.path.length() == 1) {
                    new Thread(DeleteWarmupTask.INSTANCE).start();
                }
                // A disabled target item first asks, through ToggleClickListener, before the
                // transfer is confirmed.
                if (mountInfo != null && !mountInfo.enabled) {
                    transfer.context.host.newDialog().setTitle(R.string.str0187)
                            .setMessage(R.string.str00df)
                            .setPositiveButton(R.string.str0198, new ToggleClickListener(transfer, mountInfo))
                            .setNegativeButton(R.string.str0052, null).show();
                    return;
                }
                transfer.showConfirmDialog();
                return;
            }
            case R.string.str0192: {
                MoveOperation operation = new MoveOperation(this);
                BaseFileList list = operation.fileList;
                // A pane that is already busy ignores the request. Otherwise it stores the
                // operation, locks the other pane, marks itself busy and leaves selection mode by
                // clearing every entry's flag and the count.
                if (!list.busy) {
                    list.pendingOperation = operation;
                    list.host.activity.lockPane(!list.isLeft);
                    list.busy = true;
                    if (list.selectionMode) {
                        ListEntry[] items = list.entries;
                        int length = items.length;
                        for (int i = 0; i < length; i++) {
                            items[i].selected = false;
                        }
                        list.selectionMode = false;
                        list.selectedCount = 0;
                        if (!list.restoring && Main.leftActive == list.isLeft) {
                            list.updateTitle();
                        }
                    }
                    list.notifyDataSetChanged();
                }
                return;
            }
            case R.string.str0193: {
                // buildActionItems offers this action only for a single non-directory selection,
                // so selectedIndex points at that file.
                new DownloadTask(this, entries[selectedIndex], null).execute();
                return;
            }
            case R.string.str0195: {
                // There are three layouts. A single folder gets its size counted in the
                // background, a single other entry shows its size directly, and anything else
                // shows totals for the selection in the current folder.
                InfoDialog infoDialog = new InfoDialog(this);
                infoDialog.view = new FileInfoView(infoDialog.list, infoDialog);
                List<FileEntry> selected = infoDialog.list.getSelectedEntries();
                if (selected.size() == 1) {
                    FileEntry entry = selected.get(0);
                    if (entry.isDirectory()) {
                        FileInfoView propertiesView = infoDialog.view;
                        propertiesView.entry = entry;
                        propertiesView.valueViews[0].setText(entry.name);
                        propertiesView.valueViews[1].setText(entry.parentDir);
                        SelectableText.apply(propertiesView.valueViews[0]);
                        SelectableText.apply(propertiesView.valueViews[1]);
                        propertiesView.valueViews[0].setOnLongClickListener(propertiesView);
                        propertiesView.valueViews[1].setOnLongClickListener(propertiesView);
                        if (entry.type == EntryType.FOLDER) {
                            propertiesView.valueViews[2].setText(R.string.str00f6);
                        } else {
                            propertiesView.valueViews[2].setText(R.string.str016f);
                        }
                        // The size and the two count fields start at "0" and are filled in by
                        // DirectorySizeThread through the SizeCounter.
                        propertiesView.valueViews[3].setText("0");
                        propertiesView.valueViews[4].setText(entry.permissions);
                        propertiesView.valueViews[8].setText("0");
                        propertiesView.valueViews[9].setText("0");
                        if (entry.hasLink()) {
                            propertiesView.valueViews[10].setText(entry.linkTarget);
                            // setFlags replaces all flags, so anti-aliasing is switched back on next.
                            propertiesView.valueViews[10].getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                            propertiesView.valueViews[10].getPaint().setAntiAlias(true);
                            propertiesView.valueViews[10].setOnClickListener(propertiesView);
                            ItemPreferences.applyLinkStyle(propertiesView.valueViews[10]);
                        } else {
                            propertiesView.linkRow.setVisibility(View.GONE);
                        }
                        propertiesView.footer.setVisibility(View.VISIBLE);
                        propertiesView.dialog.show();
                        infoDialog.view.dialog.setOnDismissListener(infoDialog);
                        SizeCounter counter = new SizeCounter(infoDialog);
                        new DirectorySizeThread(infoDialog, entry, counter).start();
                        return;
                    }
                    FileInfoView propertiesView = infoDialog.view;
                    propertiesView.entry = entry;
                    propertiesView.valueViews[0].setText(entry.name);
                    propertiesView.valueViews[1].setText(entry.parentDir);
                    SelectableText.apply(propertiesView.valueViews[0]);
                    SelectableText.apply(propertiesView.valueViews[1]);
                    propertiesView.valueViews[0].setOnLongClickListener(propertiesView);
                    propertiesView.valueViews[1].setOnLongClickListener(propertiesView);
                    if (entry.type == EntryType.FILE) {
                        propertiesView.valueViews[2].setText(R.string.str00c7);
                    } else {
                        propertiesView.valueViews[2].setText(R.string.str016f);
                    }
                    // Shows the formatted size followed by the raw byte count in parentheses.
                    propertiesView.valueViews[3].setText(SizeFormatter.format(entry.size) + "(" + entry.size + ")");
                    propertiesView.valueViews[4].setText(entry.permissions);
                    // The folder and file count rows do not apply to a single non-folder entry.
                    propertiesView.foldersRow.setVisibility(View.GONE);
                    propertiesView.filesRow.setVisibility(View.GONE);
                    if (entry.hasLink()) {
                        propertiesView.valueViews[10].setText(entry.linkTarget);
                        propertiesView.valueViews[10].getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                        propertiesView.valueViews[10].getPaint().setAntiAlias(true);
                        propertiesView.valueViews[10].setOnClickListener(propertiesView);
                        ItemPreferences.applyLinkStyle(propertiesView.valueViews[10]);
                    } else {
                        propertiesView.linkRow.setVisibility(View.GONE);
                    }
                    propertiesView.dialog.show();
                    return;
                }
                // Name, type and permissions rows are hidden. The path shows the current folder,
                // and the counts start at 0 until FtpSelectionSizeThread updates them.
                FileInfoView propertiesView = infoDialog.view;
                String dirPath = infoDialog.list.parentPath;
                propertiesView.nameRow.setVisibility(View.GONE);
                propertiesView.valueViews[1].setText(dirPath);
                SelectableText.apply(propertiesView.valueViews[1]);
                propertiesView.typeRow.setVisibility(View.GONE);
                propertiesView.permissionsRow.setVisibility(View.GONE);
                propertiesView.valueViews[3].setText("0");
                propertiesView.valueViews[8].setText("0");
                propertiesView.valueViews[9].setText("0");
                propertiesView.linkRow.setVisibility(View.GONE);
                propertiesView.footer.setVisibility(View.VISIBLE);
                propertiesView.dialog.setButton(DialogInterface.BUTTON_POSITIVE, propertiesView.fileList.host.getString(R.string.str0063), (DialogInterface.OnClickListener) null);
                propertiesView.dialog.show();
                // reorder the buttons in the dialog's button bar
                ViewGroup parent = (ViewGroup) propertiesView.dialog.getButton(DialogInterface.BUTTON_POSITIVE).getParent();
                View childAt = parent.getChildAt(1);
                // Removing index 1 shifts later buttons down, so adding at 2 puts it after the
                // button that was at 2: [A,B,C] becomes [A,C] and then [A,C,B].
                parent.removeViewAt(1);
                parent.addView(childAt, 2);
                infoDialog.view.dialog.setOnDismissListener(infoDialog);
                SizeCounter counter = new SizeCounter(infoDialog);
                new FtpSelectionSizeThread(infoDialog, selected, counter).start();
                return;
            }
            case R.string.str019a: {
                // A single entry opens a rename dialog, and more than one opens the batch dialog
                // over the selected entries.
                RenameController operation = new RenameController(this);
                List<FileEntry> selected = operation.fileList.getSelectedEntries();
                if (selected.size() == 1) {
                    String name = selected.get(0).name;
                    String dirPath = operation.fileList.parentPath;
                    int lastIndexOf = name.lastIndexOf('.');
                    // The preselection stops before the extension: "photo.jpg" has its dot at 5,
                    // so "photo" is selected. A leading dot (".bashrc", index 0) or no dot
                    // ("README", -1) selects the whole name.
                    int selectionEnd = lastIndexOf <= 0 ? name.length() : lastIndexOf;
                    new RenameConfirmDialog(operation, operation.fileList.host.activity, name, dirPath)
                            .setTitle(R.string.str019a).setText(name).setSelection(0, selectionEnd).show(true);
                    return;
                }
                String dirPath = operation.fileList.parentPath;
                operation.batchDialog = new BatchRenameDialog(operation, operation.fileList.host, selected, dirPath).create();
                return;
            }
        }
    }

    public void changeDirectory(String file) {
        // The path is brought to the "/dir/" form used by currentPath, so "pub" becomes "/pub/"
        // and it compares equal to the cached server directory.
        if (!file.startsWith("/")) {
            file = "/" + file;
        }
        if (!file.endsWith("/")) {
            file += "/";
        }
        if (currentPath.equals(file)) {
            return;
        }
        try {
            // changeDirectory may throw SocketException without declaring it
            if (false) {
                throw (SocketException) null;
            }
            ftpClient.changeDirectory(file);
        } catch (SocketException e) {
            // reconnect leaves the server in parentPath, so the target directory is entered again.
            // currentPath is set only after that succeeds.
            reconnect();
            ftpClient.changeDirectory(file);
        }
        currentPath = file;
    }

    @Override
    public void onClose(boolean preferTab) {
        // closed is set before anything else, and entries is cleared so getView stops binding
        // rows.
        closed = true;
        if (ftpClient != null) {
            new CloseTask(this).start();
        }
        entries = null;
        if (tempDir.exists()) {
            FileUtils.delete(tempDir);
        }
        // Wider temp-folder cleanup is posted to the main handler to run 800 ms later.
        Main.handler.postDelayed(StorageUtil::cleanupTempDirs, 800);
        // Without preferTab the pane closes without choosing what to show next.
        if (!preferTab) {
            return;
        }
        TabManager pager = host.tabs;
        // The tab this pane replaced (paneId) is selected; failing that, the first tab. With no
        // tabs (they are not kept over a restart) a folder pane on the side's home folder shows.
        for (int i = 0; i < pager.tabs.size(); ++i) {
            if (this.paneId == pager.tabs.get(i).id) {
                pager.selectTab(i, !isLeft);
                return;
            }
        }
        if (pager.tabs.size() != 0) {
            pager.selectTab(0, !isLeft);
        } else {
            host.activity.showPane(host.activity.homePane(isLeft));
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T erases to Throwable, so no check happens and the original
        // exception, checked or not, propagates. Callers write "throw sneakyThrow(t)" so the
        // compiler sees the statement as ending the method.
        throw (T) thrown;
    }
}

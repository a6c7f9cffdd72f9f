/*
 * Shows the contents of an archive as a browsable list pane. The constructors and reopen open the
 * archive through FileOpener, by a SAF Uri when SafFileAccess gives one and by plain path
 * otherwise. They wrap it in an ArchiveReader, reject a broken archive with an IOException, and
 * then fill entries through ItemListBuilder. Navigation methods change the current path inside the
 * archive, rebuild entries and reload the listing, with listView disabled during the rebuild. The
 * static openPaths set is shared by every page: a page adds its archive path when it is built and
 * removes it in onClose, which also closes the reader and deletes cacheDir.
 */
package unnamed;

import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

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

public final class ArchiveFolderPage extends BaseFileList<ListItem> {
    /**
     * Per-page temp folder; getCacheFile names files inside it, and onClose deletes it.
     */
    public final File cacheDir;
    /**
     * Not final: reopen and ReloadThread swap in a new reader, and onClose closes whatever reader
     * is current.
     */
    public ArchiveReader archiveReader;
    public final String archivePath;
    /**
     * Non-null when SafFileAccess maps the path to a Uri; every open of the archive then goes
     * through the Uri instead of sourceFile.
     */
    public final Uri archiveUri;
    final File sourceFile;
    /**
     * Static and shared by all pages. Being a set, a path appears once, so with two pages on one
     * archive, closing either removes the path.
     */
    public static final HashSet<String> openPaths = new HashSet<>();

    /**
     * The sort index and tab id come from the pane the archive was opened from.
     */
    public ArchiveFolderPage(DialogHost host, String path, FastScrollerListView list, boolean isLeft, BaseFileList source) throws IOException {
        super(host, list, isLeft, source.tabId);
        // temp folder name: encoded archive path plus a short time suffix
        cacheDir=new File(AppConfig.primaryTempDir,FileNames.encode(path)+System.currentTimeMillis()%1000);
        // The time suffix has only 1000 values, e.g. a millisecond count ending in 123 gives
        // "…123". An earlier folder can therefore carry the same name, and its leftovers are
        // removed here.
        if(cacheDir.exists())FileUtils.delete(cacheDir);
        this.sortIndex=source.sortIndex;
        archivePath=path;
        sourceFile=new File(path);
        this.archiveUri = SafFileAccess.getUriForPath(path);
        if(this.archiveUri==null){
            SeekableFile sf=FileOpener.open(this.sourceFile,"r");
            archiveReader = new ArchiveReader(sf);
        }else {
            SeekableFile sf=FileOpener.open(this.archiveUri,App.accessMode,true);
            archiveReader = new ArchiveReader(sf);
        }
        // The page starts at the archive root before the broken check and the first list build.
        setCurrentPath("/");
        if (archiveReader.broken) {
            // The reader is closed before throwing so the opened file is released. openPaths has
            // not been touched yet, so a failed page leaves no record.
            archiveReader.close();
            String msg=host.getString(R.string.str01cc);
            throw new IOException(msg);
        }
        entries = ItemListBuilder.build(this);
        // Recorded only after the archive opened and the list was built.
        openPaths.add(path);
    }

    /**
     * Rebuilds a page from saved ArchiveState; the archive path and sort key come from what
     * saveState wrote.
     */
    ArchiveFolderPage(DialogHost host, ArchiveState state) throws IOException{
        super(host, state);
        archivePath=state.getSourcePath();
        // The sort index is looked up from the archive path held in the state.
        sortIndex=ItemPreferences.indexOf(state.getSourcePath());
        cacheDir=new File(AppConfig.primaryTempDir,FileNames.encode(this.archivePath)+System.currentTimeMillis()%1000);
        sourceFile=new File(this.archivePath);
        archiveUri = SafFileAccess.getUriForPath(this.archivePath);
        openPaths.add(this.archivePath);
        // The folder pane the archive replaced is not saved: the archive's folder comes back as its tab.
        this.paneId = host.tabs.add(new FolderListing(host, listView, sourceFile.getParent(), isLeft));
        // While restoring, the archive is not opened here; pendingLoad is set instead and entries
        // stay unbuilt.
        if(restoring){
            pendingLoad=true;
        }else {
            if (archiveUri == null) {
                SeekableFile sf = FileOpener.open(this.sourceFile, "r");
                archiveReader = new ArchiveReader(sf);
            } else {
                SeekableFile sf = FileOpener.open(archiveUri, App.accessMode, true);
                archiveReader = new ArchiveReader(sf);
            }
            if(archiveReader.broken){
                archiveReader.close();
                String msg=host.getString(R.string.str01cc);
                throw new IOException(msg);
            }
            this.entries = ItemListBuilder.build(this);
            // Runs only after entries exist, since the saved state applies to the built list.
            restoreState();
        }
    }

    /**
     * Archive file name followed by the folder inside it, e.g. "a.zip" and "/docs/" give
     * "a.zip/docs/", or "a.zip/" at the root.
     */
    private String buildTitle(){
        return sourceFile.getName()+this.parentPath;
    }

    @Override
    public final void reloadAfterDelete(){
        // Disabling the list during the rebuild blocks taps on rows that belong to the old
        // entries.
        listView.setEnabled(false);
        setSelectionMode(false);
        this.entries = ItemListBuilder.build(this);
        loadListing();
        listView.setEnabled(true);
    }

    @Override
    public final void refresh() {
        if(selectionMode){
            clearSelection();
            return;
        }
        listView.setEnabled(false);
        if(goBack()){
            this.entries = ItemListBuilder.build(this);
            loadListing();
            restorePosition();
        }else if(AppConfig.zipBackOperation){
            onClose(true);
        }else exitList();
        listView.setEnabled(true);
    }

    @Override
    public final void goForward() {
        if(selectionMode) return;
        // With nothing to go forward to this behaves like refresh, which may leave the archive.
        if (!canGoForward()) {
            refresh();
            return;
        }
        NavState st=backStack.pop();
        // The current position is saved before the path changes to the popped one.
        saveBackState();
        setCurrentPath(st.path);
        this.entries = ItemListBuilder.build(this);
        loadListing();
        listView.setSelection(st.selection);
    }

    @Override
    final byte getKind(){
        return 2;
    }

    public final File getCacheFile(){
        // The encoded name combines the archive path and the title, so each folder inside the
        // archive maps to its own file in cacheDir.
        return new File(this.cacheDir,FileNames.encode(this.archivePath+this.buildTitle()));
    }

    @Override
    public final void reopen() throws IOException {
        super.reopen();
        if(this.archiveUri == null){
            SeekableFile sf=FileOpener.open(this.sourceFile,"r");
            archiveReader = new ArchiveReader(sf);
        }else {
            SeekableFile sf=FileOpener.open(this.archiveUri,App.accessMode,true);
            archiveReader = new ArchiveReader(sf);
        }
        if (archiveReader.broken) {
            archiveReader.close();
            String msg=host.getString(R.string.str01cc);
            throw new IOException(msg);
        }
        this.entries = ItemListBuilder.build(this);
        restoreState();
    }

    @Override
    public final View getView(int i, View v, ViewGroup p) {
        // A recycled row is dropped and a new one inflated when its holder was made under an older
        // theme, so theme colors and layout get refreshed.
        ItemHolder h=null;
        if(v!=null){
            h=(ItemHolder)v.getTag();
            if(h.themeVersion != ThemeManager.themeChangeCount){
                v = null;
            }
        }
        if(v==null){
            v=host.activity.getLayoutInflater().inflate(R.layout.layout0095,p,false);
            h=new ItemHolder();
            h.nameView=(TextView) v.findViewById(R.id.id0082);
            h.sizeView=(TextView) v.findViewById(R.id.id0083);
            h.arrowView=(TextView) v.findViewById(R.id.id0081);
            h.dateView=(TextView) v.findViewById(R.id.id007f);
            h.iconView = v.findViewById(R.id.id0080);
            v.setTag(h);
        }
        // Positions past the end of entries keep the row as is; only the line and text-size
        // settings below are applied.
        if(entries.length>i){
            ListItem li=entries[i];
            // Background and name color are set on every call, because selection and highlight
            // change without the bound item changing.
            if(selectionMode){
                v.setBackgroundColor(li.selected?ThemeManager.colorSelection:Color.TRANSPARENT);
            }else {
                v.setBackgroundColor(Color.TRANSPARENT);
            }
            if(li.highlighted){
                h.nameView.setTextColor(ThemeManager.colorAccent);
            }else{
                h.nameView.setTextColor(ThemeManager.colorListText);
            }
            // Name, size, date and icon are rebound only when the holder shows a different item,
            // which avoids reloading the icon on each scroll.
            if(h.entry!=li){
                h.entry=li;
                h.nameView.setText(li.name);
                h.arrowView.setVisibility(View.INVISIBLE);
                h.arrowView.setText(null);
                if(!li.isHeader()){
                    // Entries of unknown kind show no size; header rows show neither size nor
                    // date.
                    if(li.kind == EntryKind.UNKNOWN){
                        h.sizeView.setText(null);
                    }else h.sizeView.setText(SizeFormatter.format(li.size));
                    h.dateView.setText(li.detail);
                }else{
                    h.sizeView.setText(null);
                    h.dateView.setText(null);
                }
                li.loadIcon(h.iconView, this);
            }
        }
        // Line limit and text size are cached per holder and applied only when the settings
        // changed since this row was last set up.
        if(h.maxLines != AppConfig.fileNameMaxLine){
            h.maxLines = AppConfig.fileNameMaxLine;
            h.nameView.setSingleLine(h.maxLines == 1);
            h.nameView.setMaxLines(h.maxLines);
        }
        if(h.textSizeLevel != AppConfig.fileListSize){
            h.textSizeLevel = AppConfig.fileListSize;
            // Level 1 gives 13sp names and 10sp details, level 2 gives 14/11, and level 3 gives
            // 15/11. Any other level leaves the sizes as they were.
            if(AppConfig.fileListSize == 1){
                h.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                h.sizeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                h.arrowView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                h.dateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            }else if(AppConfig.fileListSize == 2){
                h.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                h.sizeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                h.arrowView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                h.dateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            } else if(AppConfig.fileListSize == 3){
                h.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                h.sizeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                h.arrowView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                h.dateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            }
        }
        return v;
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu){
        // Each item's id equals its title string resource, which is what onOptionsItemSelected
        // switches on.
        menu.add(0, R.string.str0196, 0, R.string.str0196).setIcon(ThemeManager.iconReplace);
        if(hasSelection()) {
            menu.add(0, R.string.str0272, 0, R.string.str0272).setIcon(ThemeManager.iconShare);
        }
        menu.add(0, R.string.str01a2, 0, R.string.str01a2).setIcon(ThemeManager.iconCopy);
        // The last item depends on zipBackOperation, matching the two ways refresh leaves the
        // archive.
        if(AppConfig.zipBackOperation){
            menu.add(0, R.string.str018e, 0, R.string.str018e).setIcon(ThemeManager.iconPause);
        }else menu.add(0, R.string.str017d, 0, R.string.str017d).setIcon(ThemeManager.iconStop);
    }

    @Override
    public final void onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()){
            case R.string.str017d:
                onClose(true);
                return;
            case R.string.str0196:
                reload();
                return;
            case R.string.str018e:
                exitList();
                break;
            case R.string.str0272:
                // Shows the tip dialog, then enters selection mode with every entry selected.
                ForbidTipDialog.show(host.activity, "sel_all",R.string.str020c);
                setSelectionMode(true);
                this.selectAll();
                break;
            case R.string.str01a2:
                new EncodingOptionsDialog(null,this,false);
                return;
        }
    }

    @Override
    protected final void buildActionItems(ActionMenu actions){
        BaseFileList parent=this.getOtherPane();
        int[] order= FileMenuSortPreference.menuOrder;

        for(int i = 0, length = order.length; i < length; ++i){
            int action = order[i];
            switch (action){
                case 0:
                    // The arrow points toward the other pane. The action gets a real id only when
                    // that pane is a FolderListing, which the cast in onActionSelected relies on.
                    if(isLeft){
                        actions.add(host.getString(R.string.str018b)+" ->",parent instanceof FolderListing?R.string.str018b:-1,ThemeManager.iconError);
                    }else {
                        actions.add("<- "+host.getString(R.string.str018b),parent instanceof FolderListing?R.string.str018b:-1,ThemeManager.iconError);
                    }
                    break;
                case 1:
                    if(isLeft){
                        actions.add(host.getString(R.string.str0192)+" ->",-1,ThemeManager.iconSettings);
                    }else actions.add("<- "+host.getString(R.string.str0192),-1,ThemeManager.iconSettings);
                    break;
                case 2:
                    if(isLeft){
                        actions.add(host.getString(R.string.str0191)+" ->",-1,ThemeManager.iconInfo);
                    }else actions.add("<- "+host.getString(R.string.str0191),-1,ThemeManager.iconInfo);
                    break;
                case 3:
                    actions.add(R.string.str019a,-1,ThemeManager.iconHelp);
                    break;
                case 4:
                    actions.add(R.string.str0184,-1,ThemeManager.iconWarning);
                    break;
                case 5:
                    actions.add(R.string.str017f,-1,ThemeManager.iconDelete);
                    break;
                case 6:
                    actions.add(R.string.str0195,R.string.str0195,ThemeManager.iconAdd);
                    break;
                case 7:
                    actions.add(R.string.str01a1,-1,ThemeManager.iconRemove);
                    break;
                case 8:
                    // This item is enabled only when at most one entry is selected and the entry
                    // at selectedIndex is not a directory.
                    actions.add(R.string.str0193, ThemeManager.iconPlay,selectedCount<=1&&!entries[selectedIndex].isDirectory());
                    break;
                case 9:
                    actions.add(R.string.str017b,-1,ThemeManager.iconOpen);
                    break;
            }
        }
    }

    @Override
    protected final void saveState(StateWriter writer){
        // The archive path and then the sort key are written after the base state; the restoring
        // constructor reads the path back through getSourcePath.
        super.saveState(writer);
        writer.put(archivePath);
        writer.put(ItemPreferences.items.get(sortIndex).sortKey);
    }

    @Override
    public final void navigateTo(boolean always, String currDir, boolean selMode){
        if(currDir!=null){
            // Paths are made absolute inside the archive, e.g. "docs/" becomes "/docs/".
            if(!currDir.startsWith("/"))currDir="/"+currDir;
            if(!currDir.equals(currentPath)){
                setNavigating(true);
                setCurrentPath(currDir);
            }
        }
        if(always){
            listView.setEnabled(false);
            setSelectionMode(false);
            this.entries = ItemListBuilder.build(this);
            listView.setEnabled(true);
        }
        ListItem item;
        if(selMode){
            setSelectionMode(true);
        }
        int showingPos=-1;
        for(int i = 0, count = this.entries.length; i < count; ++i){

            item = this.entries[i];
            if (selection.contains(item.name)) {
                if(showingPos==-1)showingPos=i;
                if(selMode){
                    item.selected = true;
                    selectedCount++;
                }else item.highlighted = true;
            }else if(selMode){
                item.selected = false;
            }else item.highlighted = false;
        }
        // If no name matched, selection mode is turned off again.
        if(this.selectedCount==0){
            setSelectionMode(false);
        }

        selection.clear();
        // During restoring the list is not refreshed or scrolled; only the flags on entries are
        // set.
        if(!restoring){
            this.refreshList(!selMode);
            if(showingPos!=-1){
                scrollToItem(showingPos);
            }
        }
    }

    @Override
    public final boolean handleEvent(FileEvent event){
        // The page never consumes file events.
        return false;
    }

    @Override
    public final void reload(){
        Handler h = new OpenArchiveListener(this,host.newLoadingDialog(R.string.str0235));
        setSelectionMode(false);
        new ReloadThread(this,h,this.entries).start();
    }

    @Override
    public final void updateTitle() {
        // The title and menu are changed only for the active side, and not while restoring.
        if(!restoring){
            if(Main.leftActive == isLeft){
                host.activity.setTitle(buildTitle());
                host.activity.supportInvalidateOptionsMenu();
            }
        }
    }

    @Override
    protected final void openPath(String dir) {
        listView.setEnabled(false);
        // Marked as navigating before the path changes, then the list is rebuilt and shown from
        // its top.
        setNavigating(true);
        setCurrentPath(dir);
        this.entries = ItemListBuilder.build(this);
        loadListing();
        listView.setSelection(0);
        listView.setEnabled(true);
    }

    @Override
    public final void goUp(){
        // Pops parentStack, only when canGoUp allows it, and never in selection mode.
        if(selectionMode||!canGoUp())return;
        // The popped state gives both the folder and the row to scroll back to.
        NavState st=parentStack.pop();
        setNavigating(false);
        setCurrentPath(st.path);
        this.entries = ItemListBuilder.build(this);
        loadListing();
        listView.setSelection(st.selection);
    }

    @Override
    public final ListShortcut createShortcut(){
        // The shortcut is labelled with the archive file name and targets the archive path.
        return new ListShortcut(Objects.requireNonNull(App.context),host,this.sourceFile.getName(),this.archivePath,AppConfig.archiveShortcutIcon);
    }

    /** The folder inside the archive, without its trailing "/" ("/" at the root). */
    @Override
    public final String getFolderPath() {
        // E.g. "/docs/" gives "/docs", while "/" stays "/".
        return parentPath.length() > 1 ? parentPath.substring(0, parentPath.length() - 1) : parentPath;
    }

    /**
     * Always true, so back handling always reaches refresh, which decides between going up and
     * leaving.
     */
    public final boolean canGoBack() {
        return true;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id){
        if(selectionMode){
            if(!this.entries[position].isHeader()){
                this.toggleEntry(view,position);
            }
            return;
        }
        ListItem item;
        selectedIndex = position;
        item = this.entries[position];
        if(item.isHeader()){
            refresh();
        }else if(item.isDirectory()){
            listView.setEnabled(false);
            // The scroll position is saved before entering the folder, so going back can return to
            // it.
            savePosition();
            setNavigating(true);
            enterFolder(item.name);
            this.entries = ItemListBuilder.build(this);
            loadListing();
            listView.setSelection(0);
            listView.setEnabled(true);
        }else if(item.mimeType.startsWith("image/")){
            LoadingDialog notice=host.newLoadingDialog(R.string.str00da).show();
            ImageOpenListener h=new ImageOpenListener(notice,this);
            new ImageLoadThread(this,item,h).start();
        }else FileOpener.open(host,item.name,item.mimeType,new OpenFileCallback(this,item));
    }

    @Override
    public final void onActionSelected(int actionId){
        switch(actionId){
            case R.string.str018b:
                // Safe only because this action has a real id solely when the other pane is a
                // FolderListing.
                RarExtractToFolderTask task=new RarExtractToFolderTask(this,(FolderListing)getOtherPane());
                ItemInfo target=task.target.getSelectedItem();
                // With no target or a writable one the extract runs at once; otherwise the user
                // confirms the remount first.
                if(target==null||target.enabled){
                    task.execute();
                }else {
                    task.page.host.newDialog()
                    .setTitle(R.string.str018b)
                    .setMessage(R.string.str00df)
                    .setPositiveButton(R.string.str0198,new RarExtractToFolderConfirmListener(task,target))
                    .setNegativeButton(R.string.str0052,null)
                    .show();
                }
                return;
            case R.string.str0193:
                // Opens the entry at selectedIndex directly.
                new OpenFileCallback(this,this.entries[this.selectedIndex]).open(null);
                break;
            case R.string.str0195:
                // With exactly one selected entry the detail dialog is filled by hand; zero or
                // several entries go to showMultiple.
                DetailDialog dialog = new DetailDialog(this);
                List<ListItem> selected=getSelectedEntries();
                if(selected.size()==1){
                    ListItem li=selected.get(0);
                    if(li.isDirectory()){
                        dialog.item = li;
                        dialog.fields[0].setText(li.name);
                        dialog.fields[1].setText(DetailDialog.formatTime(li.modifiedTime));
                        SelectableText.apply(dialog.fields[0]);
                        SelectableText.apply(dialog.fields[1]);
                        dialog.fields[0].setOnLongClickListener(dialog);
                        dialog.fields[1].setOnLongClickListener(dialog);
                        dialog.fields[2].setText(R.string.str00f6);
                        // The trailing "/" restricts matches to true descendants, e.g. "a/b/"
                        // matches "a/b/c" but not "a/bc".
                        String so=li.archiveEntry.path+"/";
                        int d=0,f=0;
                        long s=0,ss=0;
                        // totals over all archive entries under this folder
                        for(RarEntry ai:dialog.page.archiveReader.entries){
                            if(ai.path.startsWith(so)){
                                if(ai.isDirectory()){
                                    d++;
                                }else{
                                    f++;
                                    s+=ai.size();
                                    ss+=ai.packedSize();
                                }
                            }
                        }
                        // Shows the formatted size followed by the exact byte count in brackets.
                        dialog.fields[3].setText(String.format("%s(%d)", SizeFormatter.format(s),s));
                        dialog.fields[4].setText(String.format("%s(%d)",SizeFormatter.format(ss),ss));
                        dialog.fields[5].setText(li.info);
                        // Folders have no CRC row; files below hide the count rows instead.
                        dialog.crcRow.setVisibility(View.GONE);
                        dialog.fields[7].setText(String.valueOf(f));
                        dialog.fields[8].setText(String.valueOf(d));
                        dialog.dialog.show();
                    }else {
                        dialog.item = li;
                        dialog.fields[0].setText(li.name);
                        dialog.fields[1].setText(DetailDialog.formatTime(li.modifiedTime));
                        // The CRC is shown as uppercase hex, e.g. 0x1a2b appears as "1A2B".
                        dialog.fields[6].setText(Long.toHexString(li.archiveEntry.header.crc).toUpperCase());
                        SelectableText.apply(dialog.fields[0]);
                        SelectableText.apply(dialog.fields[1]);
                        SelectableText.apply(dialog.fields[6]);
                        dialog.fields[0].setOnLongClickListener(dialog);
                        dialog.fields[1].setOnLongClickListener(dialog);
                        dialog.fields[2].setText(R.string.str00c7);
                        dialog.fields[3].setText(SizeFormatter.format(li.size)+"("+li.size+")");
                        dialog.fields[4].setText(SizeFormatter.format(li.archiveEntry.packedSize())+"("+li.archiveEntry.packedSize()+")");
                        dialog.fields[5].setText(li.info);
                        dialog.fileCountRow.setVisibility(View.GONE);
                        dialog.folderCountRow.setVisibility(View.GONE);
                        dialog.dialog.show();
                    }
                }else dialog.showMultiple(selected);
        }
    }

    @Override
    public final void onClose(boolean closeTab){
        this.closed=true;
        if(this.archiveReader!=null){
            try{
                this.archiveReader.close();
            }catch(IOException e){
                ErrorLog.log(e);
            }
        }
        // entries is dropped and the path leaves openPaths before the temp folder is deleted.
        this.entries=null;
        this.openPaths.remove(this.archivePath);
        if(this.cacheDir.exists()){
            FileUtils.delete(this.cacheDir);
        }
        if(closeTab){
            TabManager tabs=host.tabs;
            // Selects the tab whose id equals paneId; if none matches, the first tab is selected
            // when any exist.
            for(int i=0;i<tabs.tabs.size();++i){
                if(this.paneId==tabs.tabs.get(i).id){
                    // The tab is selected on the side opposite to isLeft.
                    tabs.selectTab(i,!this.isLeft);
                    return;
                }
            }
            if(tabs.tabs.size()!=0){
                tabs.selectTab(0,!this.isLeft);
            }
        }
    }
}

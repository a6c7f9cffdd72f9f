package unnamed;

import bin.mt.mtza.Main;

import java.util.ArrayList;

/**
 * The panes kept behind the ones shown: a pane that an archive or a server replaced stays here as
 * a tab, and closing that archive or server selects it again.
 */
public final class TabManager {
    public final ArrayList<Tab> tabs = new ArrayList<>();
    private final Main main;
    private int nextId;

    public TabManager(Main main) {
        this.main = main;
    }

    /** Keeps list, which another pane now replaces, as a tab; returns the tab's id. */
    public int add(BaseFileList list) {
        tabs.add(new Tab(nextId, list));
        return nextId++;
    }

    /**
     * Shows the tab at index again and drops it from the tabs; right tells the side, which the
     * kept pane already knows.
     */
    public void selectTab(int index, boolean right) {
        main.showPane(reloaded(tabs.remove(index).list));
    }

    /**
     * Shows the tab list replaced (or the first tab; with none, as after a restart, the side's home
     * folder) in its place and keeps list as a tab.
     */
    public void exit(BaseFileList list) {
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).id == list.paneId) {
                main.openPane(reloaded(tabs.remove(i).list), list);
                return;
            }
        }
        if (!tabs.isEmpty()) {
            main.openPane(reloaded(tabs.remove(0).list), list);
        } else {
            main.openPane(main.homePane(list.isLeft), list);
        }
    }

    /** The kept pane; a folder pane lists its folder anew, as files may have been written there meanwhile. */
    private static BaseFileList reloaded(BaseFileList list) {
        if (list instanceof FolderListing) {
            list.reload();
        }
        return list;
    }

    /** A kept pane with its id. */
    public static final class Tab {
        public final int id;
        final BaseFileList list;

        Tab(int id, BaseFileList list) {
            this.id = id;
            this.list = list;
        }
    }
}

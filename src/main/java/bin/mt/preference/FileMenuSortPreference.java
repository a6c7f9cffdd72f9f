package bin.mt.preference;

import bin.mt.mtza.App;

/**
 * The order of the items in a local pane's file menu (0 copy, 1 move, 2 link, 3 rename, 4 delete,
 * 5 archive job, 6 properties, 7 share, 8 open or compare, 9 bookmark), kept in the setting
 * "file_menu_order" as a comma-separated list.
 */
public final class FileMenuSortPreference {

    public static int[] menuOrder = load();

    private FileMenuSortPreference() {
    }

    private static int[] load() {
        String saved = App.preferences.getString("file_menu_order", "0,1,2,3,4,5,6,7,8,9");
        String[] parts = saved.split(",");
        int[] order = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            order[i] = Integer.parseInt(parts[i].trim());
        }
        return order;
    }
}

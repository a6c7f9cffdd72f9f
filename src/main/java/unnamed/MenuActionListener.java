package unnamed;

/**
 * Receives a chosen menu action; the id is the string resource id of the action's title.
 */
public interface MenuActionListener {
    void onAction(int actionId);
}

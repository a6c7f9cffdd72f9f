package unnamed;

import java.util.ArrayList;

/**
 * The string items of one configuration of a table, by the configuration's qualifiers.
 */
public final class ConfigGroup extends ArrayList<TranslationItem> {

    public final String config;

    ConfigGroup(TranslationLoader loader, String config) {
        this.config = config;
    }
}

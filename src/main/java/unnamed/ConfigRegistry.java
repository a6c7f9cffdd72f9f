package unnamed;

/**
 * The type of the resource-table editor's resourceConfigs field, which no code fills yet.
 */
public final class ConfigRegistry {
}

package unnamed;

import java.util.HashSet;
import java.util.Locale;

/**
 * Checks the new names of a batch rename against the names already taken, ignoring case as the
 * single rename does: the names of the listing, then each new name accepted before.
 */
final class NameValidator {
    private final HashSet<String> taken;

    NameValidator(int count) {
        taken = new HashSet<>(count * 2);
    }

    /** Marks a name as taken. */
    final void reserve(String name) {
        taken.add(name.toLowerCase(Locale.ROOT));
    }

    /**
     * Whether oldName may become newName: an unchanged name or a case-only change always may; an
     * empty name or one with a path separator never; any other name only when it is not taken,
     * and it is then taken.
     */
    final boolean canRename(String oldName, String newName) {
        if (newName.equalsIgnoreCase(oldName)) {
            return true;
        }
        if (newName.length() == 0 || newName.contains("/") || newName.contains("\\")) {
            return false;
        }
        return taken.add(newName.toLowerCase(Locale.ROOT));
    }
}

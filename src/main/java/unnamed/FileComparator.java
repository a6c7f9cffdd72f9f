package unnamed;

import java.io.File;
import java.util.Comparator;

/**
 * Orders dictionary files by name, ignoring case.
 */
final class FileComparator implements Comparator<File> {

    FileComparator(TranslationFiles files) {
    }

    @Override
    public int compare(File a, File b) {
        return a.getName().compareToIgnoreCase(b.getName());
    }
}

package unnamed;

import java.io.File;

/**
 * Accepts the dictionary files of a folder: plain files with the dictionary suffix.
 */
public final class DictionaryFileFilter implements java.io.FileFilter {

    public static final DictionaryFileFilter instance = new DictionaryFileFilter();

    @Override
    public boolean accept(File file) {
        return file.isFile() && TranslationFiles.hasSuffix(file.getName());
    }
}

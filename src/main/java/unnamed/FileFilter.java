package unnamed;

import java.io.File;

/**
 * Accepts the dictionary files of a folder: plain files with the dictionary suffix.
 */
public final class FileFilter implements java.io.FileFilter {

    public static final FileFilter instance = new FileFilter();

    @Override
    public boolean accept(File file) {
        return file.isFile() && TranslationFiles.hasSuffix(file.getName());
    }
}

package unnamed;

import com.github.junrar.rarfile.FileHeader;

/**
 * A file or folder in a RAR archive, its path "/"-separated without a leading or trailing "/".
 * A folder only known from the paths below it has no header.
 */
public final class RarEntry {

    public final String path;
    public final RarHeader header;
    final FileHeader fileHeader;

    RarEntry(FileHeader fileHeader) {
        this.fileHeader = fileHeader;
        String name = fileHeader.getFileName().replace('\\', '/');
        while (name.endsWith("/")) {
            name = name.substring(0, name.length() - 1);
        }
        path = name;
        header = new RarHeader(fileHeader.getFileCRC() & 0xFFFFFFFFL);
    }

    RarEntry(String folderPath) {
        fileHeader = null;
        path = folderPath;
        header = null;
    }

    public boolean isDirectory() {
        return fileHeader == null || fileHeader.isDirectory();
    }

    public long size() {
        return fileHeader == null ? 0 : fileHeader.getFullUnpackSize();
    }

    public long packedSize() {
        return fileHeader == null ? 0 : fileHeader.getFullPackSize();
    }

    public long modifiedTime() {
        return fileHeader == null || fileHeader.getMTime() == null ? 0 : fileHeader.getMTime().getTime();
    }
}

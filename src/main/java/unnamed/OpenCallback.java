package unnamed;

import java.io.File;

/**
 * Told of a pane's file once it is a local file (an FTP download, say), to open it.
 */
interface OpenCallback {

    void onFile(File file);
}

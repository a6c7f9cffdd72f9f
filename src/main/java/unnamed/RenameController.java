package unnamed;

/**
 * One rename action of the FTP pane: the pane, the batch input dialog when several entries are
 * renamed, and the server renames the dialogs and tasks ask for.
 */
final class RenameController {
    final FtpFileList fileList;
    BatchRenameDialog batchDialog;

    RenameController(FtpFileList fileList) {
        this.fileList = fileList;
    }

    /** Renames on the server; false (the failure logged) when the server refused or the link failed. */
    final boolean renameFile(String from, String to) {
        try {
            fileList.ftpClient.rename(from, to);
            return true;
        } catch (Exception e) {
            ErrorLog.log(e);
            return false;
        }
    }

    /** Whether a listed entry other than the parent row has the name, ignoring case. */
    final boolean nameExists(String name) {
        for (FileEntry entry : fileList.entries) {
            if (!entry.isHeader() && entry.name.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }
}

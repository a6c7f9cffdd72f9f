package unnamed;

import bin.mt.mtza.R;

import java.util.List;

/**
 * Asks for the argument of a root-shell command (the mode of chmod, the owner of chown) and runs
 * the command on the given entries, then rescans the pane.
 */
final class ShellCommandDialog extends ConfirmDialog {
    private final FolderListing owner;
    private final String command;
    private final List<FileEntry> entries;

    ShellCommandDialog(FolderListing owner, String command, List<FileEntry> entries) {
        super(owner.host.activity);
        this.owner = owner;
        this.command = command;
        this.entries = entries;
    }

    @Override
    protected void validateAndSubmit() {
        String argument = getInputText().trim();
        if (argument.length() == 0) {
            return;
        }
        ShellUtils shell = ShellUtils.getInstance();
        if (shell == null) {
            owner.host.showError(R.string.str01bc);
            return;
        }
        StringBuilder line = new StringBuilder(command).append(' ').append(ShellUtils.quote(argument));
        for (FileEntry entry : entries) {
            line.append(' ').append(ShellUtils.quote(entry.path()));
        }
        dialog.dismiss();
        if (shell.run(line.toString()) != 0) {
            owner.host.showError(R.string.command_failed);
        }
        owner.navigateTo(true, null, false);
    }
}

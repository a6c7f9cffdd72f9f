/*
 * Builds new names for a batch rename from a pattern with placeholders and an optional literal
 * find and replace. Each pair is checked with NameValidator against the current listing, and the
 * result is shown as a colored "old > new" list. If any pair is refused, only an OK button is
 * offered. Otherwise the confirm button passes the two arrays to RenamePreviewClickListener.
 */
package unnamed;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import bin.mt.mtza.R;

import java.util.ArrayList;
import java.util.List;

public final class RenamePreviewDialog {
    final RenameController controller;

    final List entries;
    final String directory;

    public RenamePreviewDialog(RenameController controller, DialogHost dialogHost, List entries, String directory) {
        this.controller = controller;
        this.entries = entries;
        this.directory = directory;
    }

    public final void showPreview() {
        // The pattern "{P}{S}" with an empty find string would give every file its current name,
        // so the dialog just closes.
        if (controller.batchDialog.getPattern().equals("{P}{S}") && controller.batchDialog.getFind().length() == 0) {
            controller.batchDialog.dialog.dismiss();
            return;
        }
        String pattern = controller.batchDialog.getPattern();
        String find = controller.batchDialog.getFind();
        String replace = controller.batchDialog.getReplace();
        boolean useFindReplace = find.length() > 0;

        NameValidator validator = new NameValidator(entries.size());

        String[] oldNames = new String[entries.size()];
        String[] newNames = new String[entries.size()];
        for (int i = 0; i < oldNames.length; i++) {
            oldNames[i] = ((FileEntry) entries.get(i)).name;
            String oldName = oldNames[i];
            String newName;
            // {P} is the part before the last dot and {S} is the dot with the rest. "photo.tar.gz"
            // gives "photo.tar" and ".gz", and ".bashrc" gives "" and ".bashrc".
            int dotIndex = oldName.lastIndexOf('.');
            if (dotIndex != -1) {
                // A pattern without {P} is used as it stands, so other text in it is kept.
                newName = pattern.contains("{P}") ? pattern.replace("{P}", oldName.substring(0, dotIndex)) : pattern;
                if (newName.contains("{S}")) {
                    newName = newName.replace("{S}", oldName.substring(dotIndex, oldName.length()));
                }
            } else {
                // With no dot, {P} is the whole name and {S} is empty.
                newName = pattern.contains("{P}") ? pattern.replace("{P}", oldName) : pattern;
                if (newName.contains("{S}")) {
                    newName = newName.replace("{S}", "");
                }
            }
            // {O} numbers the entries from 1 and {Z} numbers them from 0. With "img_{O}{S}", the
            // third entry "x.jpg" becomes "img_3.jpg".
            if (newName.contains("{O}")) {
                newName = newName.replace("{O}", String.valueOf(i + 1));
            }
            if (newName.contains("{Z}")) {
                newName = newName.replace("{Z}", String.valueOf(i));
            }
            newNames[i] = newName;
            // Find and replace runs after the placeholders, replacing every literal occurrence;
            // String.replace does not treat the text as a pattern.
            if (useFindReplace) {
                newNames[i] = newNames[i].replace(find, replace);
            }
        }
        // Each current name is reserved before any pair is checked, so every check sees the full
        // listing.
        for (FileEntry fileEntry : controller.fileList.entries) {
            validator.reserve(fileEntry.name);
        }

        boolean hasError = false;
        ArrayList<Spanned> coloredNames = new ArrayList<>(oldNames.length);
        for (int i = 0; i < oldNames.length; i++) {
            boolean isAllowed = validator.canRename(oldNames[i], newNames[i]);
            if (!isAllowed) {
                hasError = true;
            }

            // Names are HTML-escaped before they are wrapped in font tags, so characters such as
            // "<" in a name cannot break the markup. Green marks an allowed pair and red a refused
            // one.
            coloredNames.add(Html.fromHtml(
                    (isAllowed ? "<font color=\"#11aa11\">" : "<font color=\"#bb1111\">")
                            + TextUtils.htmlEncode(oldNames[i]) + "</font> > "
                            + (isAllowed ? "<font color=\"#11aa11\">" : "<font color=\"#bb1111\">")
                            + TextUtils.htmlEncode(newNames[i]) + "</font>"
            ));
        }

        View view = controller.fileList.host.inflate(R.layout.layout0067);

        ((TextView) view.findViewById(R.id.id0197)).setText(R.string.str0203);
        ListView listView = (ListView) view.findViewById(R.id.id00b2);

        ListUtils.configure(listView);
        listView.setAdapter(new ArrayAdapter<>(controller.fileList.host.activity, R.layout.layout00b8, coloredNames));

        DialogBuilder2 builder = controller.fileList.host.newDialog().setView(view);
        if (hasError) {
            ((TextView) view.findViewById(R.id.id0197)).setText(R.string.str0204);
            builder.setPositiveButton(R.string.str0063, null);
        } else {
            builder.setPositiveButton(R.string.str019a, new RenamePreviewClickListener(this, oldNames, newNames, directory)).setNegativeButton(R.string.str0052, null);
        }
        builder.show();
    }
}

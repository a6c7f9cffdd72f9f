/*
 * Asks for a name and creates it in the remote list through CreateFolderTask. The positive button
 * makes a folder, the negative one an empty file, and the neutral button only closes the dialog.
 * The keyboard is shown 150 ms after the dialog, and FocusRunnable runs at 350 ms.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import bin.mt.mtza.Main;
import bin.mt.mtza.R;

public final class NewFolderDialog implements DialogInterface.OnClickListener
{
    public NewFolderDialog(FtpFileList fl)
    {
        context = fl;
        View view = fl.host.inflate(R.layout.layout0052);
        ((TextView)view.findViewById(R.id.id0197)).setText(R.string.str007d);
        nameInput = (EditText)view.findViewById(R.id.id006f);
        dialog = fl.host.newDialog().setView(view)
            .setPositiveButton(R.string.str00f6, this)
            .setNegativeButton(R.string.str00c7, this)
            .setNeutralButton(R.string.str0052, null).show();
        Runnable show = KeyboardShow.forDialog(dialog);
        Main.handler.postDelayed(show, 150L);
        Main.handler.postDelayed(new FocusRunnable(this), 350L);
    }
    
    final FtpFileList context;
    private final AlertDialogWrapper dialog;
    final EditText nameInput;

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // An empty name does nothing, and the dialog's button has already been handled.
        if(nameInput.getText().length() == 0) return;
        String newName = nameInput.getText().toString();
        // A '/' or '\\' would turn the name into a path, so such names are refused.
        if(newName.contains("\\") || newName.contains("/"))
        {
            context.host.showToast(R.string.str00d8);
            return;
        }
        for(FileEntry entry : context.entries)
        {
            // Case is ignored, so 'Docs' clashes with an existing 'docs'.
            if(entry.name.equalsIgnoreCase(newName))
            {
                context.host.showToast(R.string.str00d0);
                return;
            }
        }
        // which is passed on as the mode that picks folder or empty file.
        new CreateFolderTask(this, which, newName).execute();
    }
}

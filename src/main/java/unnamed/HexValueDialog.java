package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import bin.mt.hex.HexEditView;
import bin.mt.mtza.R;

/**
 * The value dialog: a decimal number typed as one of ten types, big or little endian, shows its
 * bytes (HexValueWatcher) and is written over the bytes at the cursor. It opens with the byte at
 * the cursor.
 */
public final class HexValueDialog {
    private final HexEditView view;
    private final View layout;
    private final EditText input;
    private final TextView preview;
    private final RadioGroup types;
    private final CheckBox bigEndian;
    private HexValueWatcher watcher;

    private HexValueDialog(HexEditView view, View layout) {
        this.view = view;
        this.layout = layout;
        input = (EditText) layout.findViewById(R.id.hex_value_input);
        preview = (TextView) layout.findViewById(R.id.hex_value_bytes);
        types = (RadioGroup) layout.findViewById(R.id.hex_value_type);
        bigEndian = (CheckBox) layout.findViewById(R.id.hex_value_big_endian);
        HexDocument doc = view.document;
        if (doc.cursorOffset < doc.size) {
            input.setText(Integer.toString(doc.content[doc.cursorOffset] & 0xFF));
        }
        newWatcher();
        types.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                newWatcher();
            }
        });
        bigEndian.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                newWatcher();
            }
        });
    }

    /** A watcher's type and byte order are fixed, so each change replaces it. */
    private void newWatcher() {
        if (watcher != null) {
            input.removeTextChangedListener(watcher);
        }
        watcher = new HexValueWatcher(input, preview, types.getCheckedRadioButtonId(), bigEndian.isChecked());
    }

    /** Writes the value at the cursor; a missing or bad value keeps the dialog open. */
    private void write(DialogInterface dialog) {
        if (watcher.error) {
            return;
        }
        if (watcher.bytes == null) {
            ToastUtil.make(view.getContext(), R.string.str00ac, Toast.LENGTH_SHORT).show();
            return;
        }
        view.document.write(view.document.cursorOffset, watcher.bytes);
        view.invalidate();
        dialog.dismiss();
    }

    public static void show(HexEditView view) {
        Context context = view.getContext();
        final HexValueDialog owner = new HexValueDialog(view, View.inflate(context, R.layout.hex_value, null));
        final AlertDialogWrapper dialog = new DialogBuilder2(context)
            .setTitle(R.string.str019f)
            .setView(owner.layout)
            .setPositiveButton(R.string.write_at_cursor, null)
            .setNegativeButton(R.string.str0052, null)
            .show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                owner.write(dialog);
            }
        });
    }
}

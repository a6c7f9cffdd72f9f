/*
 * Turns the hex editor's current selection into text in one of eight formats and puts it on the
 * system clipboard. The listener is attached to the copy-format list built in
 * HexMenuActionHandler, so the position the user clicks picks the format. The selection is read
 * once from the document, and the document's bytes-per-row setting sets the line width for the
 * wrapped formats. A toast confirms the copy once the clipboard has been set.
 */
package unnamed;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Base64;

import bin.mt.hex.HexEditView;
import bin.mt.mtza.R;

import java.util.zip.CRC32;

final class CopyFormatClickListener implements DialogInterface.OnClickListener {
    private final Context context;
    private final HexEditView view;

    CopyFormatClickListener(Context context, HexEditView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Context context = this.context;
        HexEditView view = this.view;

        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        // Read once up front, so whichever format is chosen works on the same bytes.
        byte[] buffer = view.document.getSelectedBytes();

        String text;
        // Row width used to wrap the hex dump and the array and string literals, matching the
        // editor's own rows.
        int cols = view.document.bytesPerRow;

        // which is the position in the copy_formats list; any position past 7 throws instead of
        // copying.
        switch (which) {
            case 0: {
                StringBuilder hex = new StringBuilder();

                for (int i = 0; i < buffer.length; ++i) {
                    // Starts a new line after each full row, e.g. with 16 per row, 20 bytes give
                    // one line of 16 and a second line of 4.
                    if (i != 0 && i % cols == 0) {
                        hex.append('\n');
                    }

                    // Masking with 0xFF turns a negative byte such as -1 into 255, so it prints as
                    // FF and not as a sign-extended value.
                    hex.append(String.format("%02X ", buffer[i] & 0xFF));
                }

                // Replaces the trailing space with a newline, so bytes 0x0A,0xFF become "0A FF\n".
                // An empty selection has no trailing space and gives just the newline.
                if (hex.length() > 0) hex.deleteCharAt(hex.length() - 1);
                hex.append('\n');
                text = hex.toString();
                break;
            }
            case 1: {
                text = ByteFormatter.toArrayLiteral(buffer, cols);
                break;
            }
            case 2: {
                text = ByteFormatter.toStringLiteral(buffer, cols);
                break;
            }
            case 3: {
                text = ByteFormatter.toByteList(buffer);
                break;
            }
            case 4: {
                text = Base64.encodeToString(buffer, Base64.DEFAULT);
                break;
            }
            case 5: {
                // The digest bytes are hex-encoded and upper-cased to match the case of the other
                // hex outputs.
                text = HexUtil.toHex(HexUtil.primaryDigest().digest(buffer)).toUpperCase();
                break;
            }
            case 6: {
                text = HexUtil.toHex(HexUtil.secondaryDigest().digest(buffer)).toUpperCase();
                break;
            }
            case 7: {
                CRC32 crc32 = new CRC32();
                crc32.update(buffer);
                // The CRC is a long of up to 32 bits; %08X pads it to eight upper-case digits, so
                // 0x1F prints as 0000001F.
                text = String.format("%08X", crc32.getValue());
                break;
            }
            default: throw new IllegalArgumentException("which = " + which);
        }

        clipboard.setText(text);
        ToastUtil.make(context, R.string.str02b6, 0).show();
    }
}

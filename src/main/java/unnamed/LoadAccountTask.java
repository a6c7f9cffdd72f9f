/*
 * Fetches an account notice and a list of line items for MemberDialog on a background thread, then
 * hands them to MemberDialog.showLineItems. A failure is shown through the activity as an error.
 */
package unnamed;

import bin.mt.mtza.App;
import bin.mt.mtza.R;

import java.io.IOException;

final class LoadAccountTask extends BackgroundTask {

    final MemberDialog page;

    LoadAccountTask(MemberDialog page) {
        this.page = page;
    }

    @Override
    protected final void doInBackground() throws IOException {
        CryptoHelper helper = new CryptoHelper();
        if (!helper.connected) {
            throw new IOException(App.context.getString(R.string.str0173));
        }
        // Request type 17 carries the user id as entry 0. The helper is closed in finally, so the
        // connection is released even if send throws.
        PacketWriter writer = new PacketWriter((short) 17);
        writer.writeLongEntry(0, AccountApi.getUserId());
        PacketReader reader;
        try {
            reader = helper.send(writer, 0);
        } finally {
            helper.close();
        }
        // Status 0 means success: a count byte, the notice, then that many pairs of a string and
        // an unsigned short. Status 1 and any other value fail with different messages.
        byte b = reader.readTypeByte();
        if (b == 0) {
            b = reader.readByte();
            page.notice = reader.readString();
            // The list is cleared before refilling, so loading again replaces the entries instead
            // of appending duplicates.
            page.items.clear();
            for (int i = 0; i < b; i++) {
                page.items.add(new LineItem(reader.readString(), reader.readUShort()));
            }
        } else if (b == 1) {
            throw new IOException(App.context.getString(R.string.str01ff));
        } else {
            throw new IOException(App.context.getString(R.string.str0174));
        }
    }

    @Override
    protected final void onPreExecute() {
        showProgress(page.activity);
    }

    @Override
    protected final void onError(Exception exception) {
        page.activity.showError(exception, false);
    }

    @Override
    protected final void onPostExecute() {
        MemberDialog.showLineItems(page);
    }

    @Override
    protected final void onCancel() {
        dismissProgress();
    }
}

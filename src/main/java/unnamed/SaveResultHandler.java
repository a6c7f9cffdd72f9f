/*
 * Closes the loading dialog and turns the result code from requestKeyPair into user feedback.
 * General failures give a toast. Codes -3 to -5 focus the matching field and show an error toast.
 * Code 1 closes the input dialog and asks for a password to save the returned key and certificate
 * through EncryptFileTask. Codes not listed only close the loading dialog.
 */
package unnamed;

import bin.mt.mtza.R;

final class SaveResultHandler implements ResultCallback {

    private final SaveFileTask task;
    private final LoadingDialog progress;

    SaveResultHandler(SaveFileTask task, LoadingDialog progress) {
        this.task = task;
        this.progress = progress;
    }

    // A result without data (failure codes) takes the same path with no key and iv.
    @Override
    public final void onResult(int code) {
        onResult(code, null, null);
    }

    @Override
    public final void onResult(int code, Object p1, Object p2) {
        SaveFileTask holder = task;
        progress.dismiss();
        switch (code) {
            case -1:
                holder.owner.activity.showToast(R.string.str0075);
                break;
            case -2:
                holder.owner.activity.showTextToast("Unknown error");
                break;
            case 0:
                // Code 0 shows one of two messages, depending on whether a network is available.
                if (AccountApi.hasNetwork()) {
                    holder.owner.activity.showToast(R.string.str01ff);
                } else {
                    holder.owner.activity.showToast(R.string.str00c2);
                }
                break;
            case -3:
                // owner.task is the same SaveFileTask as holder, so these calls focus its fields
                // 0, 1 and 2.
                holder.owner.task.getEditText(0).requestFocus();
                holder.owner.activity.showErrorToast(R.string.str0141);
                break;
            case -4:
                holder.owner.task.getEditText(1).requestFocus();
                holder.owner.activity.showErrorToast(R.string.str013f);
                break;
            case -5:
                holder.owner.task.getEditText(2).requestFocus();
                holder.owner.activity.showErrorToast(R.string.str0140);
                break;
            case 1:
                holder.owner.task.dialog.dismiss();
                // p1 is passed as the key and p2 as the certificate.
                new EncryptFileTask(holder.owner, holder.owner.activity, ((byte[]) p1), ((byte[]) p2))
                        .setTitle(R.string.str0130)
                        .setHint(R.string.str013d)
                        .show(true);
                break;
        }
    }

}

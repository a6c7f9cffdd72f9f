package unnamed;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import bin.mt.mtza.R;

/**
 * Opens the app's page in the app store, where the edition that takes Alipay and WeChat can be
 * had.
 */
final class AppStoreListener implements DialogInterface.OnClickListener {

    private final MemberDialog member;

    AppStoreListener(MemberDialog member) {
        this.member = member;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            member.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + member.activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            member.activity.showToast(R.string.no_app_store);
        }
    }
}

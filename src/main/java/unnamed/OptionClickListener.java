/*
 * Handles taps on the four option rows of MemberDialog's options dialog. The rows start an account
 * load task, open an activation-code input dialog, load the product list into ProductListCallback,
 * or show a message dialog whose button goes to AppStoreListener. Each path uses the MemberDialog
 * as its host.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;

import bin.mt.mtza.BaseActivity;
import bin.mt.mtza.R;

import java.util.List;

final class OptionClickListener implements View.OnClickListener
{
    private final MemberDialog host;

    OptionClickListener(MemberDialog host)
    {
        this.host = host;
    }

    @Override
    public final void onClick(View view)
    {
        var memberDialog = host;
        switch (view.getId())
        {
            case R.id.id0026:
                new LoadAccountTask(memberDialog).execute();
                break;
            case R.id.id0027:
                var activationCodeTask=new ActivationCodeTask(memberDialog, memberDialog.activity);
                var alertDialog=activationCodeTask.setTitle(R.string.str0312).build();
                // Made cancelable so that back or an outside tap can close the code dialog.
                alertDialog.dialog.setCancelable(true);

                // When the feature gate is on, the code dialog gets a neutral button with a
                // literal label, a LinkClickListener and autoClose set before it is shown.
                if (FeatureGate.isEnabled())
                {
                    alertDialog.linkListener = new LinkClickListener(memberDialog);
                    alertDialog.dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "购买", (DialogInterface.OnClickListener) null);
                    alertDialog.autoClose = true;
                    alertDialog.show(false);
                }else
                    alertDialog.show(false);
                break;
            case R.id.id0028:
            {
                AppSettings settings = memberDialog.host.settings;
                BaseActivity activity = memberDialog.activity;
                AsyncCallback<List<ProductInfo>> callback = new ProductListCallback(memberDialog);
                // When not logged in, no task starts. The callback gets the same onError path as a
                // failed load, with a localized message.
                if (!settings.isLoggedIn())
                {
                    callback.onError(new Exception(settings.context.getString(R.string.str01fd)));
                    break;
                }
                new ProductLoadTask(settings, activity, callback).start();
                break;
            }
            case R.id.id0029:
                // The negative button hands over to AppStoreListener.
                var builder = memberDialog.host.newDialog();
                builder.setTitle(R.string.str0134)
                    .setMessage("若要使用支付宝/微信支付，请下载国内版的MT")
                    .setNegativeButton(R.string.str01ca, new AppStoreListener(memberDialog))
                    .setNeutralButton(R.string.str0052, null)
                    .show();
                break;
        }
    }
}

/*
 * Click listener that builds a spannable message, has LinkHelper add a link to it, and shows the
 * result through LinkHelper in an alert dialog on the member dialog's activity.
 */
package unnamed;

import android.text.SpannableString;
import android.view.View;

import bin.mt.mtza.R;

final class LinkClickListener implements View.OnClickListener {
   private final MemberDialog link;

   LinkClickListener(MemberDialog link) {
      this.link = link;
   }

   @Override
   public final void onClick(View view) {
      MemberDialog memberDialog = this.link;
      SpannableString message = new SpannableString("");
      LinkHelper.addLink("", message, memberDialog.activity);
      AlertDialogWrapper linkDialog = (new DialogBuilder2(memberDialog.activity)).setTitle("").setMessage(message).setPositiveButton(R.string.str0063, null).create();
      LinkHelper.show(linkDialog);
   }
}

/*
 * Handles the Yes button of the apply-background dialog. It shows a custom toast, marks the
 * background as applied and clears the color-code flag on the fragment's shared editor. If a
 * custom photo is set, it asks whether to replace it and leaves the rest to YesChoiceListener and
 * NoChoiceListener. Otherwise it applies the background at position itself. Either way it saves
 * the editor and closes the apply dialog, without waiting for an answer to the photo question.
 */
package app.keytheme;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;

import config.ThemeSettings;

import com.lantavel.theme.Glitter.R;
import com.lantavel.theme.Glitter.keyboard.common.CustomTextView;

class ApplyClickListener implements android.view.View.OnClickListener {
   /**
    * Gives the Yes and No listeners, which reach it through this object, the shared prefEditor and
    * hostActivity.
    */
   final BackgroundFragment fragment;
   final int position;
   final Dialog dialog;

   ApplyClickListener(BackgroundFragment fragment, int position, Dialog dialog) {
      this.fragment = fragment;
      this.position = position;
      this.dialog = dialog;
   }

   @Override
   public void onClick(android.view.View view) {
      android.view.View toastView = fragment.getLayoutInflater().inflate(R.layout.custom_toast, (ViewGroup) view.findViewById(R.id.custom_toast_layout));
      ((CustomTextView) toastView.findViewById(R.id.txt_toast)).setText("Background Apply Successfully");
      android.widget.Toast toast = new android.widget.Toast(fragment.getContext());
      toast.setDuration(android.widget.Toast.LENGTH_LONG);
      toast.setGravity(android.view.Gravity.BOTTOM, 0, 150);
      toast.setView(toastView);
      toast.show();

      ThemeSettings.bgApplied = true;

      ThemeSettings.colorCodeChanged = false;
      // This is only queued on the editor; the save further down writes it, even while the photo
      // question is still open.
      fragment.prefEditor.putBoolean("isColorCodeChange", ThemeSettings.colorCodeChanged);

      if (ThemeSettings.isPhotoSet) {
         android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(fragment.hostActivity);
         builder.setCancelable(false);
         builder.setMessage(R.string.Alert_string)
                 .setPositiveButton("Yes", new YesChoiceListener(this))
                 .setNegativeButton("No", new NoChoiceListener(this))
                 .show();
      } else {
         fragment.applyBackground(position);
         if (!ThemeSettings.useApply) {
            fragment.prefEditor.commit();
         } else {
            fragment.prefEditor.apply();
         }
         // While resultRequested is false, the host activity gets RESULT_OK with the tapped grid
         // position under selected.
         if (!fragment.resultRequested) {
            Intent intent = new Intent();
            intent.putExtra("selected", position);
            fragment.hostActivity.setResult(Activity.RESULT_OK, intent);
         }
      }
      // useApply chooses apply, which writes in the background, over commit, which writes
      // synchronously.
      if (!ThemeSettings.useApply) {
         fragment.prefEditor.commit();
      } else {
         fragment.prefEditor.apply();
      }
      dialog.dismiss();
   }
}

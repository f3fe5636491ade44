/*
 * Handles No on the replace-photo question. It leaves the photo flag as it is, stores the which
 * value Android passes under theme_no on the shared editor and saves it. While no result was
 * requested, it sets RESULT_OK with that same value as selected.
 */
package app.keytheme;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import config.ThemeSettings;

class NoChoiceListener implements DialogInterface.OnClickListener {
   final ApplyClickListener listener;

   NoChoiceListener(ApplyClickListener listener) {
      this.listener = listener;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      listener.fragment.prefEditor.putInt("theme_no", which);
      if (!ThemeSettings.useApply) {
         listener.fragment.prefEditor.commit();
      } else {
         listener.fragment.prefEditor.apply();
      }
      if (!listener.fragment.resultRequested) {
         Intent intent = new Intent();
         intent.putExtra("selected", which);
         listener.fragment.hostActivity.setResult(Activity.RESULT_OK, intent);
      }
   }
}

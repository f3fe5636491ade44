/*
 * Handles Yes on the replace-photo question. It records the tapped grid position as theme_no,
 * clears isPhotoSet in both preferences and ThemeSettings, then applies the background at that
 * position.
 */
package app.keytheme;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import config.ThemeSettings;

class YesChoiceListener implements DialogInterface.OnClickListener {
   final ApplyClickListener listener;

   YesChoiceListener(ApplyClickListener listener) {
      this.listener = listener;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      listener.fragment.prefEditor.putInt("theme_no", listener.position);
      if (!ThemeSettings.useApply) {
         listener.fragment.prefEditor.commit();
      } else {
         listener.fragment.prefEditor.apply();
      }

      listener.fragment.prefEditor.putBoolean("isPhotoSet", false);
      ThemeSettings.isPhotoSet = false;

      if (!ThemeSettings.useApply) {
         listener.fragment.prefEditor.commit();
      } else {
         listener.fragment.prefEditor.apply();
      }

      // The save that follows writes the SelectedBgPath that applyBackground puts last and leaves
      // unsaved.
      listener.fragment.applyBackground(listener.position);

      if (!ThemeSettings.useApply) {
         listener.fragment.prefEditor.commit();
      } else {
         listener.fragment.prefEditor.apply();
      }

      // The host receives the tapped grid position as selected.
      if (!listener.fragment.resultRequested) {
         Intent intent = new Intent();
         intent.putExtra("selected", listener.position);
         listener.fragment.hostActivity.setResult(Activity.RESULT_OK, intent);
      }
   }
}

/*
 * Handles the preference dialog's cancel button: it logs the close-window click event, then
 * dismisses the dialog that was clicked.
 */
package com.uc.application.novel.userpreference;

import android.content.DialogInterface;

import app.service.api.EventService;
import locator.ServiceLocator;

public final class PreferenceCancelListener implements DialogInterface.OnClickListener {
   public final UserPreferenceHelper helper;

   public PreferenceCancelListener(UserPreferenceHelper helper) {
      this.helper = helper;
   }

   public final void onClick(DialogInterface dialog, int which) {
      // Same event name as the dialog's cancel listener, so both close paths are counted alike.
      ServiceLocator.get(EventService.class).trackClick("page_main", "page_main", "prefer_collect_wnd_close", null);
      dialog.dismiss();
   }
}

/*
 * Builds and shows the check-in prompt for a user who is not logged in, run as a Runnable that
 * CheckInDialogHelper posts to ThreadManager. The text comes from CMS with a built-in default,
 * chosen by whether the user is flagged isNu. A click hands control back to the helper's
 * onUnloginDialogClick.
 */
package com.alrivik.feature.study.userop;

import android.content.Context;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.userop.view.NativeAutoCheckInDialogB;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

/**
 * Carries all inputs as final fields so the work can run later on whichever thread ThreadManager
 * uses.
 */
public final class CheckInDialogTask implements Runnable {
   public final CheckInDialogHelper helper;
   public final boolean isNu;
   public final Context context;
   public final AbsWindow window;
   public final boolean autoDismiss;

   public CheckInDialogTask(CheckInDialogHelper helper, boolean isNu, Context context, AbsWindow window, boolean autoDismiss) {
      this.helper = helper;
      this.isNu = isNu;
      this.context = context;
      this.window = window;
      this.autoDismiss = autoDismiss;
   }

   @Override
   public final void run() {
      CheckInDialogHelper helper = this.helper;
      String content;
      // isNu picks between two CMS keys, each with its own default text for when the key has no
      // value.
      if (isNu) {
         content = CMSService.getInstance()
            .getParamConfig("cms_login_check_in_nu_content", "点我签到，最高可得49天VIP");
      }else {
         content = CMSService.getInstance()
            .getParamConfig("cms_login_check_in_ou_content", "点我签到，最高可得43天VIP");
      }

      // The dialog is always created with its VIP flag set to true here, unlike the result dialog,
      // which reads it from welfare data.
      NativeAutoCheckInDialogB dialog = new NativeAutoCheckInDialogB(context, true, content, window);
      if (autoDismiss) {
         // Without autoDismiss no delay is set, so the dialog stays until dismissed some other
         // way.
         dialog.setDelayDismissTime(10000L);
      }

      dialog.show();
      // The listener is attached after show(), so it only reacts to clicks that come after that
      // call.
      dialog.setOnClickListener((view) -> CheckInDialogHelper.onUnloginDialogClick(helper, view));
   }
}

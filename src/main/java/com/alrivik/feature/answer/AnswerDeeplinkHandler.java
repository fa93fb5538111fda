/*
 * Handles the deep link that starts screenshot search. It first records the entry point for stats.
 * If the app cannot draw over other apps, it shows a dialog asking for that permission, and the
 * dialog's clicks go to PermissionDialogListener. If the permission is already granted, it passes
 * the link's source to the screen capture service. Both paths report the link as handled.
 */
package com.alrivik.feature.answer;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import app.deeplink.DeepLink;
import app.deeplink.DeepLinkHandler;
import screencapture.ScreenCaptureManager;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.ui.prodialog.TwoTextDialog;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.Map;

import screen.ScreenUtils;

import spm.ParamBuilder;
import stat.StatEvent;

import appcontext.AppContextHolder;

public class AnswerDeeplinkHandler implements DeepLinkHandler {
    @RequiresApi(api = 21)
    @Override
    public boolean handle(DeepLink deepLink) {
        try {
            String funcEntry = deepLink.getParam("function_entry");
            // A missing or empty function_entry falls back to 3. A non-numeric value makes
            // Integer.valueOf throw before setFunctionEntry runs, so the exception is swallowed
            // and the stored entry is left unchanged.
            AnswerStatHelper.setFunctionEntry(Integer.valueOf(TextUtils.isEmpty(funcEntry) ? "3" : funcEntry));
        } catch (Exception defaultException) {
        }
        String source = deepLink.getParam("source");
        if (!ScreenUtils.hasOverlayPermission(AppContextHolder.getAppContext())) {
            // The current activity is preferred as the dialog host, and the application context is
            // used only when no activity is available.
            Context c = AppContextHolder.getActivityContext();
            if (c == null) {
                c = AppContextHolder.getAppContext();
            }
            TwoTextDialog dlg = new TwoTextDialog(c);
            dlg.setTitleText(ResourceUtil.getString(R.string.AnswerDeeplinkHandler_Floating_Permission_title));
            dlg.setContentText(ResourceUtil.getString(R.string.AnswerDeeplinkHandler_Floating_Permission_Content));
            dlg.setButtonTexts(ResourceUtil.getString(R.string.AnswerDeeplinkHandler_Floating_Permission_Confirm),
                    ResourceUtil.getString(R.string.system_alert_window_permission_dialog_no_button));
            dlg.setOnClickListener(new PermissionDialogListener());
            dlg.show();
            Map<String, String> params = AnswerStatHelper.buildCommonParams();
            StatAgent.onExposure(StatEvent.create("page_visual_camera", "accep_authorize_pop_show",
                    ParamBuilder.build("visual", "camera", "screenshotsearch", "pop")), params);
            // On this path screen capture is not started. Only the permission dialog and its
            // exposure stat happen.
            return true;

        }
        ScreenCaptureManager.getInstance().openServiceForCropFile(source);
        return true;
    }

}

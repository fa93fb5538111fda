/*
 * Click handler for the overlay permission dialog. Every click is reported as a stat event. The
 * confirm button opens the system overlay permission settings, and any other button dismisses the
 * dialog.
 */
package com.alrivik.feature.answer;

import app.common.AppRuntime;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.ui.prodialog.DialogClickHandler;
import com.alrivik.ui.prodialog.DialogCommandTarget;

import java.util.Map;

import spm.ParamBuilder;
import stat.StatEvent;

class PermissionDialogListener implements DialogClickHandler {
    @Override
    public boolean onDialogClick(DialogCommandTarget commandTarget, int button, Object data) {
        Map<String, String> params = AnswerStatHelper.buildCommonParams();
        StatAgent.onClick(StatEvent.create("page_visual_camera", "accep_authorize_pop_click",
                ParamBuilder.build("visual", "camera", "screenshotsearch", "pop")), params);
        if (DialogCommandTarget.YES_BUTTON_ID == button) {
            try {
                // A failure to open the settings is swallowed, and this branch never dismisses the
                // dialog.
                AppRuntime.openOverlayPermissionSettings();
            } catch (Exception ignored) {
            }
        } else {
            commandTarget.dismiss();
        }
        return false;
    }
}

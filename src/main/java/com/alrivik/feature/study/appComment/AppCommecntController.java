package com.alrivik.feature.study.appComment;

import android.os.Message;
import android.view.View;
import com.alrivik.ui.base.controller.BaseController;
import com.ucweb.common.util.msg.NotificationDef;

/**
 * Asks for an app rating at a quiet moment: it is registered only for the home page notifications
 * (shown, gone back to, visibility changed) and, when the home page is visible again, lets
 * {@link AppCommentManager} show the dialog for a recorded scene.
 */
public class AppCommecntController extends BaseController {

    @Override
    public void onNotification(int what, Message msg) {
        if (what == NotificationDef.N_ON_HOMEPAGE_VISIBILITY_CHANGED) {
            // Only a change to visible (arg1 View.VISIBLE, i.e. 0) is a moment to ask.
            if (msg == null || msg.arg1 != View.VISIBLE) {
                return;
            }
        }
        AppCommentManager.getInstance().onHomeResume();
    }
}

/*
 * Reacts to PersonalLoginHelper's onDone: it can tell the web video to leave full screen, and it
 * can then show the save-to purchase panel, each switched by its own flag.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.alrivik.feature.clouddrive.saveto.SaveToPurchasePanelManager;
import com.alrivik.feature.personal.mianpage.PersonalLoginHelper;
import com.ucweb.common.util.msg.MessageDef;

class ExitFullScreenCallback implements PersonalLoginHelper.DismissListener {

    final boolean showPurchase;
    final boolean exitFullScreen;

    /**
     * z sets exitFullScreen and z2 sets showPurchase, so argument order matters when constructing.
     */
    ExitFullScreenCallback(JSApiAccountHandler handler, boolean z, boolean z2) {
        this.exitFullScreen = z;
        this.showPurchase = z2;
    }

    @Override
    public void onDone() {
        // The full-screen exit message goes out before the panel is shown, so with both flags true
        // that is the order.
        if (this.exitFullScreen) {
            message.MessageCenter.getInstance().sendMessage(MessageDef.MSG_WEB_VIDEO_EXIT_FULL, 0, 0, null);
        }
        if (this.showPurchase) {
            SaveToPurchasePanelManager.showPanel();
        }
    }
}

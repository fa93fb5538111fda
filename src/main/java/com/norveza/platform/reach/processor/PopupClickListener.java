/*
 * Handles a tap on a popup image: it always dismisses the dialog first, then, only when the popup
 * has an image deeplink, opens that link and reports a ClickConfirm action with the image action
 * code, naming the popup handler as the source.
 */
package com.norveza.platform.reach.processor;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import app.reach.popup.PopupReachHandler;

import com.norveza.platform.reach.ReachActionReporter;
import com.norveza.platform.reach.ReachReceiveData;
import com.norveza.platform.reach.processor.data.PopupData;

public final class PopupClickListener implements View.OnClickListener {

    public final PopupReachHandler popupReachHandler;
    public final Dialog dialog;
    public final PopupData popupData;
    public final ReachReceiveData reachReceiveData;

    public PopupClickListener(PopupReachHandler popupReachHandler, Dialog dialog, PopupData popupData, ReachReceiveData reachReceiveData) {
        this.popupReachHandler = popupReachHandler;
        this.dialog = dialog;
        this.popupData = popupData;
        this.reachReceiveData = reachReceiveData;
    }

    @Override
    public final void onClick(View view) {
        final PopupReachHandler popupReachHandler = this.popupReachHandler;
        this.dialog.dismiss();

        PopupData popupData = this.popupData;
        // An empty or missing deeplink makes the tap only close the popup, with nothing reported.
        if (!TextUtils.isEmpty(popupData.getImageDeeplink())) {
            DeeplinkRouter.openDeeplink(popupData.getImageDeeplink());

            String imageActionCode = popupData.getImageActionCode();
            ReachReceiveData reachReceiveData = this.reachReceiveData;
            ReachActionReporter.reportAction(popupReachHandler, reachReceiveData, "ClickConfirm", imageActionCode, null);
        }
    }
}

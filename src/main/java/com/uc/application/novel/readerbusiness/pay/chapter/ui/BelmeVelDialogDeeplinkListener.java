/*
 * Handles a dialog click by running the shared primary callback from BelmeVelDialogCallbacks and
 * then opening the dialog info's deeplink through the TrackerService from ServiceLocator.
 */
package com.uc.application.novel.readerbusiness.pay.chapter.ui;

import android.view.View;

import com.norveza.platform.framework.util.ClickUtils;
import com.uc.application.novel.readerbusiness.opera.belmevel.BelmeVelDialogInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.service.api.TrackerService;

import locator.ServiceLocator;

/**
 * Runs the primary dialog callback and opens the dialog deeplink.
 */
public final class BelmeVelDialogDeeplinkListener implements View.OnClickListener {

    public final BelmeVelDialogInfo dialogInfo;

    public BelmeVelDialogDeeplinkListener(BelmeVelDialogInfo dialogInfo) {
        this.dialogInfo = dialogInfo;
    }

    @Override
    public final void onClick(View v) {
        int state = BelmeVelDialogView.DEFAULT_STATE;
        // Proceeds only when ClickUtils.isFastClickView returns true for this view.
        if (!ClickUtils.isFastClickView(v)) {
            return;
        }
        BelmeVelDialogInfo info = this.dialogInfo;
        String deepLink = info.getDeeplink();
        // With a null or empty deeplink nothing happens, not even the primary callback.
        if (deepLink == null || deepLink.length() == 0) {
            return;
        }
        // The callback runs before the deeplink opens and is skipped when none is set.
        Function0<Unit> primary = BelmeVelDialogCallbacks.getPrimaryCallback();
        if (primary != null) {
            primary.invoke();
        }
        TrackerService tracker = ServiceLocator.get(TrackerService.class);
        String link = info.getDeeplink();
        tracker.openDeeplink(link);
    }
}

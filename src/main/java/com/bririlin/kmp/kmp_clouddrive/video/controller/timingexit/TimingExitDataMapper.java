/*
 * Adapts TimingExitSettingPanelController.isCustomItem to Callback2. It casts the argument to
 * TimingExitItem and returns the result, so any other argument type throws ClassCastException.
 */
package com.bririlin.kmp.kmp_clouddrive.video.controller.timingexit;

import functional.Callback2;

public final class TimingExitDataMapper implements Callback2 {
    @Override
    public final Object invoke(Object o) {
        return TimingExitSettingPanelController.isCustomItem((TimingExitItem) o);
    }
}

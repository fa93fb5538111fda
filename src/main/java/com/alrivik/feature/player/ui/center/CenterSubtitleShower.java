/*
 * Runnable that shows the text of a subtitle-load status event as a non-animated tips toast on the
 * manipulator's center view. The stored effect must be a ShowSubtitleLoadStatusTipsEvent, or run
 * throws ClassCastException.
 */
package com.alrivik.feature.player.ui.center;

import com.bririlin.kmp.base.kmp_base.mvi.Effect;
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.ShowSubtitleLoadStatusTipsEvent;

public final class CenterSubtitleShower implements Runnable {

    public final CenterViewManipulator manipulator;
    public final Effect subtitleAction;

    public CenterSubtitleShower(CenterViewManipulator manipulator, Effect subtitleAction) {
        this.manipulator = manipulator;
        this.subtitleAction = subtitleAction;
    }

    @Override
    public final void run() {
        manipulator.getCenterView().showTipsToast(((ShowSubtitleLoadStatusTipsEvent) subtitleAction).getText(), null, false, null);
    }
}

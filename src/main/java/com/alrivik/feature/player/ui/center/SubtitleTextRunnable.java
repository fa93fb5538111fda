/*
 * Runnable that casts its effect to SubtitleTextEffect and shows that effect's text as a tips
 * toast on the center view, passing null and false for the other options. An effect of another
 * type fails the cast when run.
 */
package com.alrivik.feature.player.ui.center;

import com.bririlin.kmp.base.kmp_base.mvi.Effect;
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.SubtitleTextEffect;

public final class SubtitleTextRunnable implements Runnable {
    public final CenterViewManipulator manipulator;
    public final Effect store;

    public SubtitleTextRunnable(CenterViewManipulator centerViewManipulator, Effect effect) {
        this.manipulator = centerViewManipulator;
        this.store = effect;
    }

    public void run() {
        this.manipulator.getCenterView().showTipsToast(((SubtitleTextEffect) this.store).getText(), null, false, null);
    }
}

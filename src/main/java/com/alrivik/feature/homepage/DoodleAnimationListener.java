/*
 * Feeds each value from the animation driver to HomeDataPreloadHelper.playAnimDoodle, together
 * with the doodle data fixed at construction, so one listener serves one doodle.
 */
package com.alrivik.feature.homepage;

import com.alrivik.business.promotion.doodle.model.AnimDoodleData2;

import doodle.AnimValueListener;

public final class DoodleAnimationListener implements AnimValueListener {
    public final AnimDoodleData2 animData;

    public DoodleAnimationListener(AnimDoodleData2 animData) {
        this.animData = animData;
    }

    @Override
    public final void onValue(double value) {
        HomeDataPreloadHelper.playAnimDoodle(this.animData, value);
    }
}

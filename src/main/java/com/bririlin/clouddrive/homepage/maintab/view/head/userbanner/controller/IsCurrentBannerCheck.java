/*
 * Returns true only when the model's current generation value equals the stored banner id, reading
 * the counter each time it is invoked rather than at construction.
 */
package com.bririlin.clouddrive.homepage.maintab.view.head.userbanner.controller;

import kotlin.jvm.functions.Function0;

public final class IsCurrentBannerCheck implements Function0 {
    public final long bannerId;
    public final CDUserBannerCMSModel model;

    public IsCurrentBannerCheck(long bannerId, CDUserBannerCMSModel model) {
        this.bannerId = bannerId;
        this.model = model;
    }

    @Override
    public final Object invoke() {
        long expected = bannerId;
        return CDUserBannerCMSModel.getGeneration(model).get() == expected;
    }
}

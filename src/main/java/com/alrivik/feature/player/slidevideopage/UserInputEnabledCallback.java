/*
 * One-argument callback that unboxes a Boolean, passes it to the page's setUserInputEnabled and
 * returns Unit.
 */
package com.alrivik.feature.player.slidevideopage;

import kotlin.Unit;

import functional.Callback2;

public final class UserInputEnabledCallback implements Callback2 {
    public final SlideVideoPage page;
    public UserInputEnabledCallback(SlideVideoPage slideVideoPage) {
        this.page = slideVideoPage;
    }

    @Override
    public final Object invoke(Object obj) {
        // A null or non-Boolean argument throws here, before the page is touched.
        boolean booleanValue = ((Boolean) obj).booleanValue();
        this.page.setUserInputEnabled(booleanValue);
        return Unit.INSTANCE;
    }
}

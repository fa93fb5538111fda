/*
 * Forwards a Boolean argument to the page's setUserInputEnabled and returns Unit.
 */
package com.alrivik.feature.player.slidevideopage;

import app.function.Function1;

import kotlin.Unit;

public final class SetUserInputEnabledAction implements Function1 {
    public final SlideVideoPage page;

    public SetUserInputEnabledAction(SlideVideoPage slideVideoPage) {
        this.page = slideVideoPage;
    }

    @Override
    public final Object invoke(Object obj) {
        // Because of the unboxing, a null argument throws NullPointerException and a non-Boolean
        // argument throws ClassCastException.
        page.setUserInputEnabled(((Boolean) obj).booleanValue());
        return Unit.INSTANCE;
    }
}

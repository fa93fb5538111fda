/*
 * Each invoke() builds a new SlideVideoPage.SlideVideoPageHelper from the context captured at
 * construction, and nothing is cached between calls.
 */
package com.alrivik.feature.player.slidevideopage;

import android.content.Context;

import kotlin.jvm.functions.Function0;

public final class CreateSlideVideoPageHelperAction implements Function0 {
    public final Context context;

    public CreateSlideVideoPageHelperAction(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke() {
        return new SlideVideoPage.SlideVideoPageHelper(context);
    }
}

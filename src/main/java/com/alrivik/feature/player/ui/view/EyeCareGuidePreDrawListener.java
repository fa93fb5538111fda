/*
 * Keeps the eye care guide bubble in place on every pre-draw pass. Each pass asks anchorProvider
 * for the current anchor View and lets EyeCareEntryGuide.updateBubble place the bubble against it.
 * When updateBubble reports failure, the guide's coroutine scope is cancelled.
 */
package com.alrivik.feature.player.ui.view;

import android.view.View;
import android.view.ViewTreeObserver;

import kotlin.jvm.functions.Function0;

public final class EyeCareGuidePreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final EyeCareEntryGuide guide;
    public final TextGuideBubbleView bubbleView;
    public final Function0 anchorProvider;
    public final kotlinx.coroutines.CoroutineScope scope;

    public EyeCareGuidePreDrawListener(EyeCareEntryGuide guide, TextGuideBubbleView bubbleView, Function0 anchorProvider, kotlinx.coroutines.CoroutineScope scope) {
        this.guide = guide;
        this.bubbleView = bubbleView;
        this.anchorProvider = anchorProvider;
        this.scope = scope;
    }

    @Override // android.view.ViewTreeObserver.OnPreDrawListener
    public final boolean onPreDraw() {
        EyeCareEntryGuide eyeCareEntryGuide = this.guide;
        View view = (View) this.anchorProvider.invoke();
        // The anchor is fetched again on each pass, so a replaced anchor view is picked up.
        if (!EyeCareEntryGuide.updateBubble(eyeCareEntryGuide, this.bubbleView, view)) {
            kotlinx.coroutines.CoroutineScope coroutineScope = this.scope;
            kotlinx.coroutines.CoroutineScopeKt.cancel(coroutineScope, null);
            // Both paths return true, so the frame is always drawn and only the scope is affected.
            return true;
        }
        return true;
    }
}

/*
 * Handles a click on the eye care guide. It cancels the guide's coroutine scope, then runs the
 * click action taken from the EyeCareEntryGuide.
 */
package com.alrivik.feature.player.ui.view;

import android.view.View;

public final class EyeCareGuideClickListener implements View.OnClickListener {
    public final kotlinx.coroutines.CoroutineScope scope;
    public final EyeCareEntryGuide guide;

    public EyeCareGuideClickListener(kotlinx.coroutines.CoroutineScope scope, EyeCareEntryGuide guide) {
        this.scope = scope;
        this.guide = guide;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        kotlinx.coroutines.CoroutineScope scope = this.scope;
        // Cancelling first stops every coroutine still running in that scope before the action
        // runs.
        kotlinx.coroutines.CoroutineScopeKt.cancel(scope, null);
        EyeCareEntryGuide.getClickAction(this.guide).invoke();
    }
}

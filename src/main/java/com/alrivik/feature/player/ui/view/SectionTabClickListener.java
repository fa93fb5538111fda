/*
 * Runs the stored Function0 action whenever a section tab is clicked; the clicked view is ignored.
 */
package com.alrivik.feature.player.ui.view;

import android.view.View;

import kotlin.jvm.functions.Function0;

public final class SectionTabClickListener implements View.OnClickListener {
    public final Function0 action;

    public SectionTabClickListener(Function0 action) {
        this.action = action;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        IntelligentCinemaSectionTabBar.Companion companion = IntelligentCinemaSectionTabBar.Companion;
        Function0 function0 = this.action;
        function0.invoke();
    }
}

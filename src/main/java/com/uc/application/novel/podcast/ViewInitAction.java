/*
 * Calls the view's onBackPressed and returns true on every invocation, whatever the back press
 * did.
 */
package com.uc.application.novel.podcast;

import kotlin.jvm.functions.Function0;

public final class ViewInitAction implements Function0<Boolean> {

    public final PodCastPlayListViewImpl view;

    public ViewInitAction(PodCastPlayListViewImpl view) {
        this.view = view;
    }

    @Override
    public final Boolean invoke() {
        view.onBackPressed();
        return true;
    }
}

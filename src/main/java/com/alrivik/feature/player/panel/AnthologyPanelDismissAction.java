/*
 * Wraps dismissal of one ContentDialog as a callback: each invocation calls dismiss on the
 * captured dialog and returns Unit.
 */
package com.alrivik.feature.player.panel;

import com.alrivik.feature.player.ui.dialog.ContentDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class AnthologyPanelDismissAction implements Function0 {
    public final ContentDialog dialog;

    public AnthologyPanelDismissAction(ContentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final Object invoke() {
        dialog.dismiss();
        return Unit.INSTANCE;
    }
}

/*
 * Kotlin no-argument function that, when invoked, finishes the footprint window given at
 * construction and then returns Unit.
 */
package com.uc.application.novel.community;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class FootPrintCloseAction implements Function0<Unit> {
    public final NovelPostFootPrintWindow window;

    public FootPrintCloseAction(NovelPostFootPrintWindow window) {
        this.window = window;
    }

    @Override
    public final Unit invoke() {
        this.window.finishWindow(true);
        return Unit.INSTANCE;
    }
}

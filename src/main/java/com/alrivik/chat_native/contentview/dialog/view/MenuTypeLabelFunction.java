package com.alrivik.chat_native.contentview.dialog.view;

import function.UnaryFunction;

import kotlin.Unit;

/**
 * JsonInputDialog's default result callback (its ignoreResult): the String is ignored and Unit
 * returned.
 */
public final class MenuTypeLabelFunction implements UnaryFunction {
    @Override // function.UnaryFunction
    public final Object invoke(Object obj) {
        String ignored = (String) obj;
        return Unit.INSTANCE;
    }
}

package com.alrivik.chat_native.contentview.dialog.view;

import function.UnaryFunction;

/**
 * One-argument adapter that passes a String to JsonInputDialog.ignoreResult.
 */
public final class MenuTypeLabelFunction implements UnaryFunction {
    @Override // function.UnaryFunction
    public final Object invoke(Object obj) {
        return JsonInputDialog.ignoreResult((String) obj);
    }
}

/*
 * Function that passes the String captured at construction to a TextListener's onTextChanged; the
 * argument must be a TextListener, or the cast throws.
 */
package com.bririlin.qc.core.qa;

import com.bririlin.qc.api.QcQAUIState;

import kotlin.Unit;

public final class TextShowAction implements kotlin.jvm.functions.Function1 {
    public final String text;

    public TextShowAction(String text) {
        this.text = text;
    }

    @Override
    public final Object invoke(Object obj) {
        ((QcQAUIState.TextListener) obj).onTextChanged(this.text);
        return Unit.INSTANCE;
    }
}

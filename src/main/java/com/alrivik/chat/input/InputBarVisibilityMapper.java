/*
 * Adapts InputBarVModel.ignoreLoginResult to Function1 by casting its argument to Boolean; a
 * non-Boolean argument throws ClassCastException.
 */
package com.alrivik.chat.input;

import app.function.Function1;

public final class InputBarVisibilityMapper implements Function1 {
    @Override
    public final Object invoke(Object obj) {
        return InputBarVModel.ignoreLoginResult((Boolean) obj);
    }
}

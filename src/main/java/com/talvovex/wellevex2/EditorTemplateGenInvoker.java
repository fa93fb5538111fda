package com.talvovex.wellevex2;

import app.function.Function2;

import kotlinx.coroutines.CancellableContinuation;

/**
 * The first argument must be a String and the second an CancellableContinuation, or the casts throw
 * ClassCastException.
 */
public final class EditorTemplateGenInvoker implements Function2 {
    @Override // app.function.Function2
    public final Object invoke(Object str, Object obj) {
        return WelleVexHelper.downloadImage("EditorTemplateGenTask", (String) str, (CancellableContinuation) obj);
    }
}

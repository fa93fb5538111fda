/*
 * Casts its single argument to Boolean and returns CameoReEditLoader$prefetch$1.onResult for that
 * value.
 */
package com.bririlin.kmp_ai_studio.cameo.creation.reedit;

import app.function.Function1;

public final class ReEditPrefetchMapper implements Function1 {
    @Override // app.function.Function1
    public final Object invoke(Object obj) {
        return CameoReEditLoader$prefetch$1.onResult((Boolean) obj);
    }
}

/*
 * Wraps ASHomeCreateModel.mapAttachment as a Kotlin Function1; the argument must be an
 * AiAttachment, or the cast throws ClassCastException.
 */
package com.talvovex.home.tab.create_v2;

import com.bririlin.kmp_ai_studio.http.data.AiAttachment;

import kotlin.jvm.functions.Function1;

public final class CreateModelInvoker implements Function1 {
    @Override
    public final Object invoke(Object obj) {
        return ASHomeCreateModel.mapAttachment((AiAttachment)obj);
    }
}

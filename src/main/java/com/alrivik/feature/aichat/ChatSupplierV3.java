/*
 * Function0 that returns a new RelatedDocDialogManager.create() result on each invocation.
 */
package com.alrivik.feature.aichat;

import kotlin.jvm.functions.Function0;

public final class ChatSupplierV3 implements Function0 {
    @Override
    public final Object invoke() {
        return RelatedDocDialogManager.create();
    }
}

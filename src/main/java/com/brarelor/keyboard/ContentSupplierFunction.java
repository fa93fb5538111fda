/*
 * Kotlin zero-argument function returning KeyboardContentProvider.Companion.provide() each time it
 * is invoked.
 */
package com.brarelor.keyboard;

import kotlin.jvm.functions.Function0;

public final class ContentSupplierFunction implements Function0 {

    @Override
    public final Object invoke() {
        return KeyboardContentProvider.Companion.provide();
    }
}

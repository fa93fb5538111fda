/*
 * A Kotlin Function0 whose invoke delegates to the static BubbleManager.markAsRead and returns
 * that result unchanged.
 */
package com.bririlin.clouddrive.homepage.model;

import kotlin.jvm.functions.Function0;

public final class ProxyAccountSupplier implements Function0 {

    @Override
    public final java.lang.Object invoke() {
        return BubbleManager.markAsRead();
    }
}

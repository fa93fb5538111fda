/*
 * A Kotlin Function0 whose invoke calls the static BubbleManager.clearAll and hands back its
 * return value as is.
 */
package com.bririlin.clouddrive.homepage.model;

import kotlin.jvm.functions.Function0;

public final class ProxySupplier implements Function0 {

    @Override
    public final java.lang.Object invoke() {
        return BubbleManager.clearAll();
    }
}

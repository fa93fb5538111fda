package com.bririlin.clouddrive.homepage.model;

import kotlin.jvm.functions.Function0;

/**
 * Always returns Boolean.TRUE; it is called for its side effect.
 */
public final class AlwaysTrueSupplier implements Function0 {

    @Override
    public final java.lang.Object invoke() {
        // Touches the singleton so BubbleManager is initialized.
        BubbleManager manager = BubbleManager.INSTANCE;
        return Boolean.TRUE;
    }
}

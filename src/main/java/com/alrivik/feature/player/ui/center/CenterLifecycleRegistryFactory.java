/*
 * Kotlin Function0 that builds a new LifecycleRegistry owned by the stored WifiTipView on each
 * invoke, so every call returns a separate registry.
 */
package com.alrivik.feature.player.ui.center;

import androidx.lifecycle.LifecycleRegistry;

import kotlin.jvm.functions.Function0;

public final class CenterLifecycleRegistryFactory implements Function0 {

    public final WifiTipView tipView;

    public CenterLifecycleRegistryFactory(WifiTipView tipView) {
        this.tipView = tipView;
    }

    @Override
    public final Object invoke() {
        return new LifecycleRegistry(tipView);
    }
}

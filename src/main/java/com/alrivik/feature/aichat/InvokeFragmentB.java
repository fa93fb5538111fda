/*
 * Calls CompassWebViewFactory.createConfig() on every invoke and returns its result; nothing is
 * kept here.
 */
package com.alrivik.feature.aichat;

import kotlin.jvm.functions.Function0;

public final class InvokeFragmentB implements Function0 {
    @Override
    public final Object invoke() {
        return CompassWebViewFactory.createConfig();
    }
}

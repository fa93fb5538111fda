/*
 * Supplier that returns WelcomeGradientTextView.defaultGradientColorsNight() on each invoke, with
 * no caching of its own.
 */
package com.alrivik.chat_native.contentview.newsessionwelcome;

import kotlin.jvm.functions.Function0;

public final class WelcomeGradientEndSupplier implements Function0 {
    @Override
    public final Object invoke() {
        return WelcomeGradientTextView.defaultGradientColorsNight();
    }
}

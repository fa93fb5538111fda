/*
 * Supplier that calls WelcomeGradientTextView.defaultGradientColors on every invoke and returns
 * its result, with no caching here.
 */
package com.alrivik.chat_native.contentview.newsessionwelcome;

import kotlin.jvm.functions.Function0;

public final class GradientTextDefaultColorsProvider implements Function0 {
    @Override
    public final Object invoke() {
        return WelcomeGradientTextView.defaultGradientColors();
    }
}

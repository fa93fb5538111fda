package com.alrivik.chat_native.contentview.newsession;

import functional.BiFunction2;

/**
 * Compares two WelcomeState subtitles; any other argument type throws ClassCastException.
 */
public final class NewSessionSameSubtitleCheck implements BiFunction2 {
    @Override
    public final Object invoke(Object obj, Object obj2) {
        return NewSessionView$onBindVM$3.isSameSubtitle((WelcomeState) obj, (WelcomeState) obj2);
    }
}

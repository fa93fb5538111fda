package com.alrivik.chat_native.contentview.newsession;

import functional.BiFunction2;

/**
 * Compares two WelcomeState flags; any other argument type throws ClassCastException.
 */
public final class NewSessionSameFlagCheck implements BiFunction2 {
    @Override
    public final Object invoke(Object obj, Object obj2) {
        return NewSessionView$onBindVM$1.isSameFlag((WelcomeState) obj, (WelcomeState) obj2);
    }
}

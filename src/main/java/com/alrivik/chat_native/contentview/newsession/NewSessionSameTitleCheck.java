package com.alrivik.chat_native.contentview.newsession;

import functional.BiFunction2;

/**
 * Compares two WelcomeState titles; any other argument type throws ClassCastException.
 */
public final class NewSessionSameTitleCheck implements BiFunction2 {
    @Override
    public final Object invoke(Object obj, Object obj2) {
        return NewSessionView$onBindVM$2.isSameTitle((WelcomeState) obj, (WelcomeState) obj2);
    }
}

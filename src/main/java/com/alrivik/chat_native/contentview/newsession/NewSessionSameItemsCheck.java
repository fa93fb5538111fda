package com.alrivik.chat_native.contentview.newsession;

import functional.BiFunction2;

/**
 * Compares two WelcomeState item lists; any other argument type throws ClassCastException.
 */
public final class NewSessionSameItemsCheck implements BiFunction2 {
    @Override
    public final Object invoke(Object obj, Object obj2) {
        return NewSessionView$onBindVM$4.isSameItems((WelcomeState) obj, (WelcomeState) obj2);
    }
}

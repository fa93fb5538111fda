package com.alrivik.chat_native.contentview.newsessionwelcome;

import com.alrivik.chat_native.contentview.newsession.WelcomeState;

import functional.BiFunction2;

/**
 * Compares the PAA state of two WelcomeState values; other argument types throw
 * ClassCastException.
 */
public final class WelcomeSamePaaStateCheck implements BiFunction2 {
    @Override
    public final Object invoke(Object obj, Object obj2) {
        return WelcomeView$onBindVM$5.samePaaState((WelcomeState) obj, (WelcomeState) obj2);
    }
}

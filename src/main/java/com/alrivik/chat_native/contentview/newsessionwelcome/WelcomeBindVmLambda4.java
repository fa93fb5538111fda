/*
 * Casts both arguments to WelcomeState and returns WelcomeView$onBindVM$4.areEquivalent for the
 * pair. An argument of another type throws ClassCastException.
 */
package com.alrivik.chat_native.contentview.newsessionwelcome;

import function.BinaryFunction;

import com.alrivik.chat_native.contentview.newsession.WelcomeState;

public final class WelcomeBindVmLambda4 implements BinaryFunction {
    @Override
    public final Object invoke(Object obj, Object obj2) {
        return WelcomeView$onBindVM$4.areEquivalent((WelcomeState) obj, (WelcomeState) obj2);
    }
}

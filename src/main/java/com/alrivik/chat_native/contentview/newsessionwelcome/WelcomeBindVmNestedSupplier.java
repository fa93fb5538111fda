/*
 * Stateless supplier that returns the result of WelcomeView$onBindVM$3$a.get() on every invoke.
 */
package com.alrivik.chat_native.contentview.newsessionwelcome;

import kotlin.jvm.functions.Function0;

public final class WelcomeBindVmNestedSupplier implements Function0 {
    @Override
    public final Object invoke() {
        return WelcomeView$onBindVM$3$a.get();
    }
}

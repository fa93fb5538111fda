/*
 * Casts both arguments to WelcomeState and returns NewSessionView$onBindVM$3.isSameSubtitle for
 * the pair. Other types throw ClassCastException.
 */
package com.alrivik.chat_native.contentview.newsession;

import function.BinaryFunction;

public final class NewSessionBindVmLambda3 implements BinaryFunction {
    @Override
    public final Object invoke(Object obj, Object obj2) {
        return NewSessionView$onBindVM$3.isSameSubtitle((WelcomeState) obj, (WelcomeState) obj2);
    }
}

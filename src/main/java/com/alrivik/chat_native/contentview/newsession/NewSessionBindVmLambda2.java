/*
 * Casts both arguments to WelcomeState and returns NewSessionView$onBindVM$2.isSameTitle for the
 * pair. Other types throw ClassCastException.
 */
package com.alrivik.chat_native.contentview.newsession;

import function.BinaryFunction;

public final class NewSessionBindVmLambda2 implements BinaryFunction {
    @Override
    public final Object invoke(Object obj, Object obj2) {
        return NewSessionView$onBindVM$2.isSameTitle((WelcomeState) obj, (WelcomeState) obj2);
    }
}

/*
 * Casts both arguments to WelcomeState and returns NewSessionView$onBindVM$1.isSameShowState for
 * the pair. Other types throw ClassCastException.
 */
package com.alrivik.chat_native.contentview.newsession;

import function.BinaryFunction;

public final class NewSessionBindVmLambda1 implements BinaryFunction {
    @Override
    public final Object invoke(Object obj, Object obj2) {
        return NewSessionView$onBindVM$1.isSameShowState((WelcomeState) obj, (WelcomeState) obj2);
    }
}

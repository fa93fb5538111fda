/*
 * No-argument function object whose invoke simply returns the result of
 * DLQueryAnswerTracker$watchAnswer$1$1.invokeWatch().
 */
package com.alrivik.chat_native.contentview.chatlist.trace;

import kotlin.jvm.functions.Function0;

public final class WatchAnswerFunction implements Function0 {
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return DLQueryAnswerTracker$watchAnswer$1$1.invokeWatch();
    }
}

/*
 * Stateless supplier that returns SentenceBoundaryDetector.getOpeningBrackets() on every invoke.
 */
package com.alrivik.chat_native.contentview.markdown.utils;

import kotlin.jvm.functions.Function0;

public final class LazyUtilsE implements Function0 {
    @Override
    public final Object invoke() {
        return SentenceBoundaryDetector.getOpeningBrackets();
    }
}

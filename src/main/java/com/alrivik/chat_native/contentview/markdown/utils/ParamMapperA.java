/*
 * Casts its argument to TranslationAnimator.TranslationState and returns
 * ShowAnimatorListener.resetState of it. Other types throw ClassCastException.
 */
package com.alrivik.chat_native.contentview.markdown.utils;

import function.UnaryFunction;

public final class ParamMapperA implements UnaryFunction {
    @Override
    public final Object invoke(Object obj) {
        return ShowAnimatorListener.resetState((TranslationAnimator.TranslationState) obj);
    }
}

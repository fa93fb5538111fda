/*
 * Casts its argument to TranslationAnimator.TranslationState and returns
 * ShowAnimatorListener.toIdleState of it. Other types throw ClassCastException.
 */
package com.alrivik.chat_native.contentview.markdown.utils;

import function.UnaryFunction;

public final class ParamMapperB implements UnaryFunction {
    @Override
    public final Object invoke(Object obj) {
        return ShowAnimatorListener.toIdleState((TranslationAnimator.TranslationState) obj);
    }
}

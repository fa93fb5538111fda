/*
 * Casts its argument to QcRecommendItem and returns NewSessionVModel.getPaaLabel for it. An
 * argument of any other type throws ClassCastException.
 */
package com.alrivik.chat_native.contentview.newsession;

import function.UnaryFunction;

import com.bririlin.qc.isolate.service.algorithm.QcRecommendItem;

public final class NewSessionFirstMapper implements UnaryFunction {
    @Override
    public final Object invoke(Object obj) {
        return NewSessionVModel.getPaaLabel((QcRecommendItem) obj);
    }
}

/*
 * Casts its argument to a String path and returns DocImageLoader.loadImageAsync for it.
 */
package com.alrivik.feature.study.main.detector.image;

import function.UnaryFunction;

public final class MeltaBexFunctionAdapter implements UnaryFunction {
    @Override // function.UnaryFunction
    public final Object invoke(Object obj) {
        return DocImageLoader.loadImageAsync((String) obj);
    }
}

/*
 * Adapts a BiFunction2 to java.util.function.BiFunction: apply forwards both arguments unchanged
 * and casts the result to Long, so a non-Long result throws ClassCastException.
 */
package com.alrivik.feature.player.clouddrvie.enhancement;

import java.util.function.BiFunction;

import functional.BiFunction2;

public final class LongBiFunctionAdapter implements BiFunction {
    public final BiFunction2 function;

    public LongBiFunctionAdapter(BiFunction2 function2) {
        this.function = function2;
    }

    @Override
    public final Object apply(Object val, Object val2) {
        return (Long) this.function.invoke(val, val2);
    }
}

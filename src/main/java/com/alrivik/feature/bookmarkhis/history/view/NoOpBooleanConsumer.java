/*
 * Casts each accepted value to Boolean and then discards it; nothing else happens.
 */
package com.alrivik.feature.bookmarkhis.history.view;

import function.Consumer2;

public final class NoOpBooleanConsumer implements Consumer2 {
    @Override
    public final void accept(Object x) {
        Boolean bool = (Boolean) x;
    }
}

/*
 * Callback2 adapter that casts its argument to Map.Entry and returns TraceLogger.format of it.
 */
package com.alrivik.chat.trace;

import functional.Callback2;

import java.util.Map;

public final class EntryKeyMapper implements Callback2 {
    @Override
    public final Object invoke(Object it) {
        return TraceLogger.format((Map.Entry) it);
    }
}

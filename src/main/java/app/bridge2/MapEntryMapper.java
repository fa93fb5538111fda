/*
 * Function1 that casts its argument to Map.Entry and returns ChatStatLogger.formatEntry of it.
 */
package app.bridge2;

import java.util.Map;

import app.function.Function1;

public final class MapEntryMapper implements Function1 {
    @Override
    public final Object invoke(Object obj) {
        return ChatStatLogger.formatEntry((Map.Entry) obj);
    }
}

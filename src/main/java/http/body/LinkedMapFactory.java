/*
 * A no-argument function that returns a new, empty, insertion-ordered LinkedHashMap on every call.
 */
package http.body;

import java.util.LinkedHashMap;

import kotlin.jvm.functions.Function0;

public final class LinkedMapFactory implements Function0 {
    public LinkedMapFactory() {
    }

    @Override
    // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return new LinkedHashMap<>();
    }
}

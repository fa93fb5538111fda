/*
 * Adapts the bridge's runtime-ready mark to Kotlin's Function0, so Kotlin callers can invoke it
 * and get Unit back.
 */
package app.flutter.bridge;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Each invoke calls RalleVioFileBridge.markRuntimeReady.
 */
public final class DefaultValueSupplier implements Function0<Unit> {
    @Override
    public final Unit invoke() {
        RalleVioFileBridge.INSTANCE.markRuntimeReady();
        return Unit.INSTANCE;
    }
}

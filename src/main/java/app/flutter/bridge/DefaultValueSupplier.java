package app.flutter.bridge;

import kotlin.jvm.functions.Function0;

/**
 * Each invoke calls RalleVioFileBridge.markRuntimeReady and returns its value.
 */
public final class DefaultValueSupplier implements Function0 {
    @Override
    public final Object invoke() {
        return RalleVioFileBridge.markRuntimeReady();
    }
}

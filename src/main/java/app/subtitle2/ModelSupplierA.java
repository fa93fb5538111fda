/*
 * Kotlin no-argument function returning AiModelConfigManager.supplyModelA().
 */
package app.subtitle2;

import kotlin.jvm.functions.Function0;

public final class ModelSupplierA implements Function0 {
    @Override
    public final Object invoke() {
        return AiModelConfigManager.supplyModelA();
    }
}

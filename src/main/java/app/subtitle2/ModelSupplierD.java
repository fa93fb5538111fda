/*
 * Kotlin no-argument function returning AiModelConfigManager.supplyModelD().
 */
package app.subtitle2;

import kotlin.jvm.functions.Function0;

public final class ModelSupplierD implements Function0 {
    @Override
    public final Object invoke() {
        return AiModelConfigManager.supplyModelD();
    }
}

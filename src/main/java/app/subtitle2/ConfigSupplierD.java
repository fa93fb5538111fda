/*
 * Kotlin no-argument function returning AppBarOffsetListener.supplyConfigD().
 */
package app.subtitle2;

import kotlin.jvm.functions.Function0;

public final class ConfigSupplierD implements Function0 {
    @Override
    public final Object invoke() {
        return AppBarOffsetListener.supplyConfigD();
    }
}

/*
 * Kotlin no-argument function returning AppBarOffsetListener.supplyConfigB().
 */
package app.subtitle2;

import kotlin.jvm.functions.Function0;

public final class ConfigSupplierB implements Function0 {
    @Override
    public final Object invoke() {
        return AppBarOffsetListener.supplyConfigB();
    }
}

/*
 * Kotlin Function0 whose every invoke returns CameoConfigProvider.fetchConfig()'s result
 * unchanged.
 */
package app.cameo;

import kotlin.jvm.functions.Function0;

public final class DefaultSupplier implements Function0 {
    @Override
    public final Object invoke() {
        return CameoConfigProvider.fetchConfig();
    }
}

package app.aec;

import kotlin.jvm.functions.Function0;

public final class AecLevelSupplier implements Function0 {

    @Override
    public final Object invoke() {
        // Calls AecModuleLoader.createEmptyEngine() on every invoke; nothing is cached here.
        return AecModuleLoader.createEmptyEngine();
    }
}

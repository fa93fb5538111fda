package app.aec;

import kotlin.jvm.functions.Function0;

public final class AecStateSupplier implements Function0 {

    @Override
    public final Object invoke() {
        // Calls AecModuleLoader.create() on every invoke; this class caches nothing.
        return AecModuleLoader.create();
    }
}

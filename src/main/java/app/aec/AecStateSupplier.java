package app.aec;

import kotlin.jvm.functions.Function0;

public final class AecStateSupplier implements Function0 {

    @Override
    public final Object invoke() {
        // Builds a new AecModuleLoader on every invoke; this class caches nothing.
        return new AecModuleLoader();
    }
}

package app.aec;

import kotlin.jvm.functions.Function0;

public final class AecLevelSupplier implements Function0 {

    @Override
    public final Object invoke() {
        // Builds a new AecModuleLoader.EmptyAecEngine on every invoke; nothing is cached here.
        return new AecModuleLoader.EmptyAecEngine();
    }
}

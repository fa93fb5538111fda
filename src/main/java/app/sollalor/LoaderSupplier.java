package app.sollalor;

import com.alrivik.feature.torravel.TorraVelLoader;

import kotlin.jvm.functions.Function0;

/**
 * Function0 adapter that returns TorraVelLoader.create() on each invoke.
 */
public final class LoaderSupplier implements Function0 {
    @Override
    public final Object invoke() {
        return TorraVelLoader.create();
    }
}

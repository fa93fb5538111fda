package torravel.loader;

import com.alrivik.feature.torravel.TorraVelLoader;

import kotlin.jvm.functions.Function0;

/**
 * Kotlin zero-argument function that returns the shared TorraVelLoader on every call.
 */
final public class LoaderInstanceProvider implements Function0 {

    @Override
    public final Object invoke() {
        return TorraVelLoader.getInstance();
    }
}

/*
 * Kotlin no-argument function that returns DefaultInstanceFactory.create() on every invoke.
 */
package clouddrive.download2;

import kotlin.jvm.functions.Function0;

public final class DefaultInstanceProvider implements Function0 {

    @Override
    public final Object invoke() {
        return DefaultInstanceFactory.create();
    }
}

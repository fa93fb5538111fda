/*
 * Supplies a fresh DefaultBuiltIns instance each time invoke is called.
 */
package app.builtins;

import kotlin.jvm.functions.Function0;

public final class DefaultStorageFactory implements Function0<DefaultBuiltIns> {
    public final DefaultBuiltIns invoke() {
        return new DefaultBuiltIns();
    }
}

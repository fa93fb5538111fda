/*
 * A Kotlin no-argument function that returns CapsuleTracker.loadTabId() each time it is invoked.
 */
package home.imageload;

import kotlin.jvm.functions.Function0;

public final class ResultSupplier implements Function0 {
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return CapsuleTracker.loadTabId();
    }
}

/*
 * Supplier function that returns a new InitTask on each invoke.
 */
package download.speed;

import kotlin.jvm.functions.Function0;

public final class SpeedTaskFactory implements Function0 {
    @Override
    public final Object invoke() {
        return new InitTask();
    }
}
